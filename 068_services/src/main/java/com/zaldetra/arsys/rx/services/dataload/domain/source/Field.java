package com.zaldetra.arsys.rx.services.dataload.domain.source;

import java.util.Objects;

/**
 * A column of a data load sheet, by its header name. Fields sort by name.
 */
public class Field implements Comparable<Field> {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Orders by name; a field without a name comes first.
     */
    @Override
    public int compareTo(Field other) {
        if (name == null) {
            return other.name == null ? 0 : -1;
        }
        if (other.name == null) {
            return 1;
        }
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Field)) {
            return false;
        }
        return Objects.equals(name, ((Field) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}

package com.zaldetra.arsys.rx.approval.business.impl;

import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.rx.services.record.domain.RecordInstance;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform's record service as far as the approval records use it: stored records are read
 * by definition and id, a created record gets the next id, and writes are recorded. Every other
 * call is refused.
 */
public final class FakeRecordService {

    public final Map<String, RecordInstance> stored = new HashMap<>();
    public final List<RecordInstance> created = new ArrayList<>();
    public final List<RecordInstance> updated = new ArrayList<>();
    public final RecordService service = (RecordService) Proxy.newProxyInstance(RecordService.class.getClassLoader(),
            new Class<?>[] {RecordService.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "createRecordInstance":
                        RecordInstance record = (RecordInstance) args[0];
                        record.setId("ID-" + (created.size() + 1));
                        created.add(record);
                        return null;
                    case "updateRecordInstance":
                        updated.add((RecordInstance) args[0]);
                        return null;
                    case "getRecordInstance":
                        return stored.get(args[0] + "/" + args[1]);
                    default:
                        throw new UnsupportedOperationException(method.getName());
                }
            });

    public void store(RecordInstance record) {
        stored.put(record.getRecordDefinitionName() + "/" + record.getId(), record);
    }
}

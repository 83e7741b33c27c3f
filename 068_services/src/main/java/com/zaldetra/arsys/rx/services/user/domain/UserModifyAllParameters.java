package com.zaldetra.arsys.rx.services.user.domain;

import com.zaldetra.arsys.rx.services.user.domain.User;
import java.util.List;

/**
 * A change to many users at once: the users, by name, and the sample user whose values they get.
 */
public class UserModifyAllParameters {
    private List<String> userNames;
    private User sampleUser;

    public List<String> getUserNames() {
        return userNames;
    }

    public void setUserNames(List<String> userNames) {
        this.userNames = userNames;
    }

    public User getSampleUser() {
        return sampleUser;
    }

    public void setSampleUser(User sampleUser) {
        this.sampleUser = sampleUser;
    }
}

package com.zaldetra.arsys.rx.services.viewpreset;

import com.zaldetra.arsys.rx.services.viewpreset.domain.SharedViewPreset;

/**
 * Stores the view presets shared with other users.
 */
public interface ViewPresetService {

    /**
     * @return the preset as stored, with its id
     */
    SharedViewPreset createSharedViewPreset(SharedViewPreset sharedViewPreset);

    void updateSharedViewPreset(String sharedViewPresetGuid, SharedViewPreset sharedViewPreset);
}

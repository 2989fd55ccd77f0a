// Stand-in for com.kbeanie:multipicker's Picker (the served library needs com.android.support,
// which is not served): the request codes the pickers start their intents with.
package com.kbeanie.multipicker.api;

public interface Picker {
    int PICK_IMAGE_DEVICE = 3111;
    int PICK_IMAGE_CAMERA = 4222;
}

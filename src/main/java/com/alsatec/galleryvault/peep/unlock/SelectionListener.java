package com.alsatec.galleryvault.peep.unlock;

/**
 * Told by the lock screens about wrong entries, for the break-in camera.
 */
public interface SelectionListener {

    /**
     * Called for one wrong entry, or to ask for a photo at once
     *
     * @param takeNow  true to take the photo at once, false for one more wrong entry
     * @param position 1 from a wrong entry, 2 from an immediate request; SecretCameraFragment
     *                 does not read it
     */
    void onSelectionChanged(boolean takeNow, int position);
}

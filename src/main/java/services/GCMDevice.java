package services;

/**
 * Body of device/gcm/: the push token of this device.
 */
public class GCMDevice {

    private String registration_id;

    public GCMDevice(String registrationId) {
        this.registration_id = registrationId;
    }
}

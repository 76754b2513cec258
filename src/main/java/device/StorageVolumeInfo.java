package device;

import java.io.File;

/** One storage volume as the storage manager lists it: its path, label and kind. */
public class StorageVolumeInfo {
    public File path;
    public String description;
    public boolean primary;
    public boolean emulated;
    public String fsUuid;
    public String uuid;
    public String userLabel;

    public StorageVolumeInfo(File path, String description, boolean primary, boolean emulated) {
        this.path = path;
        this.description = description;
        this.primary = primary;
        this.emulated = emulated;
    }
}

/*
 * Shared state and defaults for battery options: name, description, status, settings class and
 * package. Subclasses use the setters to change what is shown and supply availability, status
 * refresh and settings opening. isPreferred defaults to false.
 */
package app.battery;

import android.app.Activity;
import android.os.Build;

public abstract class BaseBatteryOption implements BatteryOption {

    private String name;

    private String description;

    /**
     * Last value passed to setStatus. It stays 0 until a subclass refreshes it.
     */
    private int status;

    private String settingsClass;

    private String settingsPackage;

    /**
     * Compares Build.MANUFACTURER case-insensitively, so any capitalisation of the name matches.
     */
    boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    BaseBatteryOption() {
    }

    BaseBatteryOption(String name, String description, String settingsClass) {
        this.name = name;
        this.description = description;
        this.settingsClass = settingsClass;
    }

    @Override
    public String getSettingsPackage() {
        return settingsPackage;
    }

    @Override
    public void setSettingsPackage(String pkg) {
        this.settingsPackage = pkg;
    }

    @Override
    public boolean isPreferred(Activity activity) {
        return false;
    }

    @Override
    public boolean hasSettingsClass() {
        // Both null and an empty string count as having no settings class.
        return settingsClass != null && !settingsClass.isEmpty();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    protected void setDescription(String description) {
        this.description = description;
    }

    void setName(String name) {
        this.name = name;
    }

    void setClassName(String settingsClass) {
        this.settingsClass = settingsClass;
    }

}

/*
 * A mutable preset record. The full constructor fills all seven fields, and the no-argument one
 * leaves the name null and every number 0, so an empty preset counts as a built-in type with every
 * band at 0. copyTo overwrites another instance in place rather than making a new one.
 */
package model;

import java.io.Serializable;

/**
 * One equalizer preset: its name, its type (0 a built-in preset, 1 the user's custom one)
 * and the levels of the five bands in millibels. Plain fields so Gson stores it in the settings.
 */
public class EqualizerSettings implements Serializable {

    /**
     * The value is fixed so that Java serialization can still read stored instances after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public static final int TYPE_PRESET = 0;
    public static final int TYPE_CUSTOM = 1;

    private String name;
    private int type;
    private int band1Level;
    private int band2Level;
    private int band3Level;
    private int band4Level;
    private int band5Level;

    /**
     * Gson uses this constructor and then fills the fields.
     */
    public EqualizerSettings() {
    }

    public EqualizerSettings(String name, int type, int band1Level, int band2Level, int band3Level,
                             int band4Level, int band5Level) {
        this.name = name;
        this.type = type;
        this.band1Level = band1Level;
        this.band2Level = band2Level;
        this.band3Level = band3Level;
        this.band4Level = band4Level;
        this.band5Level = band5Level;
    }

    /**
     * Copies every field into target and replaces its values. target must be non-null, or this
     * throws a NullPointerException.
     */
    public void copyTo(EqualizerSettings target) {
        target.name = name;
        target.type = type;
        target.band1Level = band1Level;
        target.band2Level = band2Level;
        target.band3Level = band3Level;
        target.band4Level = band4Level;
        target.band5Level = band5Level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Only type 1 counts as custom, so 0 and any other stored value return false.
     */
    public boolean isCustom() {
        return type == TYPE_CUSTOM;
    }

    public int getBand1Level() {
        return band1Level;
    }

    public void setBand1Level(int band1Level) {
        this.band1Level = band1Level;
    }

    public int getBand2Level() {
        return band2Level;
    }

    public void setBand2Level(int band2Level) {
        this.band2Level = band2Level;
    }

    public int getBand3Level() {
        return band3Level;
    }

    public void setBand3Level(int band3Level) {
        this.band3Level = band3Level;
    }

    public int getBand4Level() {
        return band4Level;
    }

    public void setBand4Level(int band4Level) {
        this.band4Level = band4Level;
    }

    public int getBand5Level() {
        return band5Level;
    }

    public void setBand5Level(int band5Level) {
        this.band5Level = band5Level;
    }
}

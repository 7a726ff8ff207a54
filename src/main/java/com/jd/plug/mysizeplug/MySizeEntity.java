/*
 * Holds one size record (an id, a name, six whole-number measurements and an edit-time string) and
 * carries it between Android components as a Parcelable. writeToParcel writes the fields in a
 * fixed order. The private Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so the two field lists must always change together. The remaining methods are plain
 * getters and setters that check nothing, so negative or oversized values pass through untouched.
 */
package com.jd.plug.mysizeplug;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One size record of the signed-in user. A measurement of 0 means not entered yet.
 */
public class MySizeEntity implements Parcelable {
    private String id;
    private String name;
    private int height;
    private int weight;
    private int chestNumber;
    private int waistNumber;
    private int hiplineNumber;
    private int shoeSize;
    private String editTime;

    public MySizeEntity() {
    }

    /**
     * Reads two strings, six ints, then one string, exactly as writeToParcel writes them.
     * Reordering only one side shifts every later field; for example, swapping the height and
     * weight reads would put the weight into height.
     */
    private MySizeEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        height = in.readInt();
        weight = in.readInt();
        chestNumber = in.readInt();
        waistNumber = in.readInt();
        hiplineNumber = in.readInt();
        shoeSize = in.readInt();
        editTime = in.readString();
    }

    /**
     * Parcelable requires this field so the framework can rebuild instances. newArray only
     * allocates an array whose slots are all null.
     */
    public static final Creator<MySizeEntity> CREATOR = new Creator<MySizeEntity>() {
        @Override
        public MySizeEntity createFromParcel(Parcel in) {
            return new MySizeEntity(in);
        }

        @Override
        public MySizeEntity[] newArray(int size) {
            return new MySizeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings survive the round trip, because Parcel writes them as null and readString
        // returns null for them. An unset name therefore stays unset.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeInt(chestNumber);
        dest.writeInt(waistNumber);
        dest.writeInt(hiplineNumber);
        dest.writeInt(shoeSize);
        dest.writeString(editTime);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getChestNumber() {
        return chestNumber;
    }

    public void setChestNumber(int chestNumber) {
        this.chestNumber = chestNumber;
    }

    public int getWaistNumber() {
        return waistNumber;
    }

    public void setWaistNumber(int waistNumber) {
        this.waistNumber = waistNumber;
    }

    public int getHiplineNumber() {
        return hiplineNumber;
    }

    public void setHiplineNumber(int hiplineNumber) {
        this.hiplineNumber = hiplineNumber;
    }

    public int getShoeSize() {
        return shoeSize;
    }

    public void setShoeSize(int shoeSize) {
        this.shoeSize = shoeSize;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }
}

package com.landadex.ecg;

/**
 * The kinds of value the sensor sends, each with its code in BluetoothLeService's packets.
 */
public enum DataType {
    DATA_RAW(1), DATA_POOR_SIGNAL(2), DATA_HEART_RATE(3), DATA_BATTERY(4);

    final int code;

    DataType(int code) {
        this.code = code;
    }

    static DataType fromCode(int code) {
        for (DataType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}

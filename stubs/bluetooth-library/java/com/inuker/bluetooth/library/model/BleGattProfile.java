/*
 * Replacement (stubs/) for the Bluetooth library that the SDK calls, which no registry serves here;
 * not the library itself. It holds only the members that the SDK uses.
 */
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 连接时发现的服务
 */
public class BleGattProfile {
    /**
     * Only each service's UUID is kept, unlike BluetoothKit's BleGattProfile, which also keeps
     * each service's characteristics.
     */
    private final List<UUID> mServices = new ArrayList<>();

    public BleGattProfile(List<BluetoothGattService> services) {
        for (BluetoothGattService service : services) {
            mServices.add(service.getUuid());
        }
    }

    public boolean containsService(UUID service) {
        return mServices.contains(service);
    }
}

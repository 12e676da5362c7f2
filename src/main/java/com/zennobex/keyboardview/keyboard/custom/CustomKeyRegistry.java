/*
 * A process-wide single instance keeps up to two custom keys for each side of the space key. Each
 * addition rebuilds the shared map from key code to callback held by
 * CustomFunctionalKeyCallbackManager. It then calls KeyboardLayoutSet.onCustomKeysChanged().
 * getLayoutType turns the two list sizes into a code from -1 to 7.
 */
package com.zennobex.keyboardview.keyboard.custom;

import com.zennobex.inputlogic.customfunctionalkey.CustomFunctionalKeyCallback;
import com.zennobex.inputlogic.customfunctionalkey.CustomFunctionalKeyCallbackManager;
import com.zennobex.keyboardview.keyboard.KeyboardLayoutSet;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomKeyRegistry {

    private static final CustomKeyRegistry sInstance = new CustomKeyRegistry();

    public static CustomKeyRegistry getInstance() {
        return sInstance;
    }

    private ArrayList<CustomKeyData> mLeftKeys;
    private ArrayList<CustomKeyData> mRightKeys;

    private CustomKeyRegistry() {
        mLeftKeys = new ArrayList<CustomKeyData>();
        mRightKeys = new ArrayList<CustomKeyData>();
    }

    private void addToList(boolean isLeft, ArrayList<CustomKeyData> keys, CustomKeyData data) {
        // Each list holds at most two keys. When full, the older key is dropped: [A, B] plus C
        // becomes [B, C].
        if (keys.size() == 2) {
            // drop the oldest key and append the new one
            keys.set(0, keys.get(1));
            keys.set(1, data);
        } else {
            keys.add(data);
        }

        // rebuild the callback cache from all registered keys and their more keys
        final HashMap<Integer, CustomFunctionalKeyCallback> customFunctionalKeyCallback
                = CustomFunctionalKeyCallbackManager.getInstance()
                .getCustomFunctionalKeyCallbackCache();
        // Clearing first removes the callbacks of dropped keys. For duplicate codes, the last put
        // wins: right keys come after left keys, and each key's more keys come after the key
        // itself. Only one level of more keys is registered.
        customFunctionalKeyCallback.clear();
        for (CustomKeyData d : getAllKeys()) {
            customFunctionalKeyCallback.put(d.getCode(), d.getCallback());
            for (CustomKeyData m : d.getMoreKeys()) {
                customFunctionalKeyCallback.put(m.getCode(), m.getCallback());
            }
        }
        // keyboards built from now on show the keys
        KeyboardLayoutSet.onCustomKeysChanged();
    }

    public ArrayList<CustomKeyData> getAllKeys() {

        // A new list is built on each call, left keys first and then right keys. Changing the
        // returned list does not change the registry, though the CustomKeyData objects are shared.
        final ArrayList<CustomKeyData> list = new ArrayList<CustomKeyData>();

        list.addAll(mLeftKeys);
        list.addAll(mRightKeys);

        return list;
    }

    public void addKeyToLeftOfSpace(CustomKeyData data) {

        addToList(true, mLeftKeys, data);
    }

    public void addKeyToRightOfSpace(CustomKeyData data) {

        addToList(false, mRightKeys, data);
    }

    public int getLayoutType() {
        // addToList keeps each list at two keys or fewer, so all nine size pairs are covered below
        // and the final -1 is reached only if that limit is broken.
        if (mLeftKeys.size() == 0 && mRightKeys.size() == 0) {
            // no key
            return -1;
        } else if (mLeftKeys.size() == 1 && mRightKeys.size() == 0) {
            // only 1 left key
            return 0;
        } else if (mLeftKeys.size() == 0 && mRightKeys.size() == 1) {
            // only 1 right key
            return 1;
        } else if (mLeftKeys.size() == 2 && mRightKeys.size() == 0) {
            // only 2 left keys
            return 2;
        } else if (mLeftKeys.size() == 1 && mRightKeys.size() == 1) {
            // 1 left key, 1 right key
            return 3;
        } else if (mLeftKeys.size() == 0 && mRightKeys.size() == 2) {
            // only 2 right keys
            return 4;
        } else if (mLeftKeys.size() == 2 && mRightKeys.size() == 1) {
            // 2 left keys, 1 right key
            return 5;
        } else if (mLeftKeys.size() == 1 && mRightKeys.size() == 2) {
            // 1 left key, 2 right keys
            return 6;
        } else if (mLeftKeys.size() == 2 && mRightKeys.size() == 2) {
            // 2 left keys, 2 right keys
            return 7;
        }
        return -1;
    }
}

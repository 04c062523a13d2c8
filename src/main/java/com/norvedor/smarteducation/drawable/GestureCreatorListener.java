/*
 * Callbacks for a gesture path, one as it changes and one once it is created.
 */
package com.norvedor.smarteducation.drawable;

public interface GestureCreatorListener {
    void onCurrentGestureChanged(SerializablePath serializablePath);
    void onGestureCreated(SerializablePath serializablePath);
}

/*
 * LiveData observer type whose onChanged value is annotated as non-null.
 */
package org.privoto.devicepolicycontroller.util.commons;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

public interface NonNullObserver<T> extends Observer<T> {
    @Override
    void onChanged(@NonNull T t);
}

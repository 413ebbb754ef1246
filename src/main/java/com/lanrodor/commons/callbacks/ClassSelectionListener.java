/*
 * Callback handing back a selected ClassDivisionMappedObject with the requestPosition it belongs
 * to.
 */
package com.lanrodor.commons.callbacks;

import com.lanrodor.registration.ClassDivisionMappedObject;

public interface ClassSelectionListener {
    void onClassSelected(int requestPosition, ClassDivisionMappedObject classDivisionMappedObject);
}

/*
 * Lifecycle-aware view model that the marks layout binding receives.
 */
package com.lanrodor.home.newhome.parent.sections.marks

import androidx.lifecycle.ViewModel

class MarksViewModel : ViewModel() {

}

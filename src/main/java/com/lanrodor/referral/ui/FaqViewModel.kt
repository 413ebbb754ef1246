/*
 * An empty ViewModel with no fields or methods of its own.
 */
package com.lanrodor.referral.ui

import androidx.lifecycle.ViewModel

class FaqViewModel : ViewModel()

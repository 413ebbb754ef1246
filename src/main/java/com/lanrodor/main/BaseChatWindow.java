/*
 * Abstract fragment base giving subclasses a protected payment flag, false until set.
 */
package com.lanrodor.main;

import androidx.fragment.app.Fragment;

public abstract class BaseChatWindow extends Fragment {

    protected boolean isPaymentEnabled;
}

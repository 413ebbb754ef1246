package com.lanrodor.bustracking.parent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelvovik.teno.databinding.FragmentBtWelcomeBinding

/**
 * Shown instead of bus tracking when the school has not activated it (the school config's
 * bus-tracking flag is off): the bus image and the not-activated message of the layout.
 */
class BTWelcomeFragment : Fragment() {

    lateinit var btWelcomeBinding: FragmentBtWelcomeBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        btWelcomeBinding = FragmentBtWelcomeBinding.inflate(inflater, container, false)
        return btWelcomeBinding.root
    }
}

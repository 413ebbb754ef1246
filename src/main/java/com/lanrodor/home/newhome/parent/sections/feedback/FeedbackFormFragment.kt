/*
 * Shows a form where a parent rates a teacher and submits it through FeedbackFormViewModel, moving
 * to the response screen when the save succeeds. onCreate creates the two view models.
 * onCreateView binds the views and loads the emoji drawables. onViewCreated starts observing the
 * child, class group and teacher lists, and each emission rebuilds the matching dropdown adapter
 * and its item-click listener. Picks and the rating are stored in fields that the submit branch of
 * onClick reads. The rating emojis are toggled by updateRatings, which compares drawable states.
 */
package com.lanrodor.home.newhome.parent.sections.feedback

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pelvovik.teno.R
import com.lanrodor.commons.entities.ClassDetails
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.entities.ChildMasterEntity
import com.lanrodor.profile.ProfileViewModel
import com.lanrodor.questionbank.question.adapter.SpinnerAdapter

/**
 * The fields below hold the selection state shared by the dropdown listeners, updateRatings and
 * onClick. The fragment is itself the click listener for the three emoji images and the submit
 * button.
 */
class FeedbackFormFragment : Fragment(), View.OnClickListener {
    /**
     * Set only when a child is picked from the dropdown, and null until then. The submit branch
     * treats null as an unselected child.
     */
    var childMasterEntity: ChildMasterEntity? = null
    /**
     * Set only by the teacher dropdown's item click, and checked in the same way as the child on
     * submit.
     */
    var teacherData: UserData? = null
    var childAutoCompleteTextView: MaterialAutoCompleteTextView? = null
    var childTextInputLayout: TextInputLayout? = null
    lateinit var profileViewModel: ProfileViewModel
    var teacherAutoCompleteTextView: MaterialAutoCompleteTextView? = null
    var teacherTextInputLayout: TextInputLayout? = null
    var classGroupAutoCompleteTextView: MaterialAutoCompleteTextView? = null
    var classGroupTextInputLayout: TextInputLayout? = null
    var notSatisfiedTextView: TextView? = null
    var neutralTextView: TextView? = null
    var satisfiedTextView: TextView? = null

    var feedbackSubmitButton: Button? = null
    var feedbackMsgInputLayut: TextInputLayout? = null
    var feedbackMsgEditText: TextInputEditText? = null

    var feedbackNotSatisfied: ImageView? = null
    var feedbackNeutral: ImageView? = null
    var feedbackSatisfied: ImageView? = null
    /**
     * Set by updateRatings to the tapped rating and reset to null when that rating is tapped
     * again. Null blocks the submit.
     */
    var teacherRating: TeacherRating? = null
    lateinit var feedbackFormViewModel: FeedbackFormViewModel

    val um = UserManager.getInstance()
    /**
     * The outlined and filled drawables are reused as the same instances throughout. updateRatings
     * matches them both by constant state and by reference, so they must not be swapped for fresh
     * copies after onCreateView.
     */
    var drawableRedOutlined: Drawable? = null
    var drawableGreenOutlined: Drawable? = null
    var drawableYellowOutlined: Drawable? = null

    var drawableRedFilled: Drawable? = null
    var drawableGreenFilled: Drawable? = null
    var drawableYellowFilled: Drawable? = null

    /**
     * Backing list for the class group adapter. Each emission replaces its contents.
     */
    val classGroupList: MutableList<ClassDetails> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models are scoped to this fragment, so they are cleared with it and not shared
        // with the activity.
        profileViewModel = ViewModelProvider(this)[ProfileViewModel::class.java]
        feedbackFormViewModel = ViewModelProvider(this)[FeedbackFormViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_feedback_form, container, false)
        childAutoCompleteTextView =
            view.findViewById(R.id.select_child_dropdown)
        childTextInputLayout =
            view.findViewById(R.id.selectChildTextInputLayout)
        classGroupAutoCompleteTextView =
            view.findViewById(R.id.select_class_dropdown)
        classGroupTextInputLayout = view.findViewById(R.id.selectClassTextInputLayout)
        teacherAutoCompleteTextView =
            view.findViewById(R.id.select_teacher_dropdown)
        teacherTextInputLayout = view.findViewById(R.id.selectTeacherTextInputLayout)
        notSatisfiedTextView = view.findViewById(R.id.feedbackNotSatisfiedTextView)
        neutralTextView = view.findViewById(R.id.feedbackNeutralTextView)
        satisfiedTextView = view.findViewById(R.id.feedbackSatisfiedTextVew)
        feedbackSubmitButton = view.findViewById(R.id.btn_submit_feedback)
        // The submit button and the three emojis all route to onClick, which tells them apart by
        // view id.
        feedbackSubmitButton?.setOnClickListener(this)
        feedbackMsgInputLayut =
            view.findViewById(R.id.feedbackMsgTextInput)
        feedbackMsgEditText =
            view.findViewById(R.id.feedbackMsgEditText)
        // Registered once per view creation, so typing removes the empty-message error that submit
        // sets.
        setTextChangeListener()

        // mutate() gives each loaded drawable its own state instead of one shared with other users
        // of the same resource.
        drawableRedOutlined =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_red_outlined_emoji)?.mutate()
        drawableGreenOutlined =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_green_outlined_emoji)?.mutate()
        drawableYellowOutlined =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_yellow_outlined_emoji)?.mutate()

        drawableRedFilled =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_red_filled_emoji)?.mutate()
        drawableGreenFilled =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_green_filled_emoji)?.mutate()
        drawableYellowFilled =
            ContextCompat.getDrawable(requireContext(), R.drawable.ic_yellow_filled_emoji)?.mutate()

        feedbackNotSatisfied = view.findViewById(R.id.feedback_not_satisfied)
        // Every emoji starts outlined, which means no rating is chosen. updateRatings relies on
        // this starting state.
        feedbackNotSatisfied?.setImageDrawable(drawableRedOutlined)

        feedbackSatisfied = view.findViewById(R.id.feedback_satisfied)
        feedbackSatisfied?.setImageDrawable(drawableGreenOutlined)

        feedbackNeutral = view.findViewById(R.id.feedback_neutral)
        feedbackNeutral?.setImageDrawable(drawableYellowOutlined)

        feedbackNotSatisfied?.setOnClickListener(this)
        feedbackSatisfied?.setOnClickListener(this)
        feedbackNeutral?.setOnClickListener(this)

        return view
    }


    private fun setTextChangeListener() {
        feedbackMsgEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The error is cleared only when one is showing and the text has at least one
                // character. Emptying the field does not bring the error back; only another submit
                // does.
                val inputLayoutError = feedbackMsgInputLayut?.error?.length
                val len = s?.length
                if (len!! > 0 && inputLayoutError != null && inputLayoutError > 0) {
                    feedbackMsgInputLayut?.error = null
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The three loads are independent. Each observer is tied to viewLifecycleOwner, so it
        // stops when the view is destroyed and is registered again if the view is recreated.
        getChildList()
        getClassGroups()
        getTeachersList()
    }

    private fun getChildList() {
        //observing data
        profileViewModel.childList
            .observe(viewLifecycleOwner) { childMasterEntityList: List<ChildMasterEntity?> ->
                setupChildSpinner(
                    childMasterEntityList.filterNotNull()
                )
            }
        // The token and user id are read from UserManager at call time, after the observer above
        // is in place. The fetched children reach setupChildSpinner through childList.
        val accessToken = um.accessToken
        val userId = um.userId
        profileViewModel.fetchChildren(accessToken, userId)
    }

    fun getTeachersList() {
        //observing data
        feedbackFormViewModel.getTeacherBySchoolId().observe(viewLifecycleOwner) { usersList: List<UserData> ->
            setupTeacherSpinner(
                usersList
            )
        }
    }

    fun getClassGroups() {
        //observing data
        feedbackFormViewModel.getClassGroups().observe(viewLifecycleOwner) { classGroups: List<ClassDetails>? ->
            if (classGroups != null) {
                // Clearing before adding makes a repeated emission replace the list rather than
                // append to it.
                classGroupList.clear()
                classGroupList.addAll(classGroups)
                setupClassGroupSpinner()
            }
        }
    }

    private fun setupChildSpinner(childMasterEntityList: List<ChildMasterEntity>) {
        // The click position is used as an index into the same list given to the adapter. Picking
        // a child clears any child error left by a failed submit.
        childAutoCompleteTextView?.setOnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            childMasterEntity = childMasterEntityList[position]
            if (!TextUtils.isEmpty(childTextInputLayout?.error)) {
                childTextInputLayout?.error = null
            }
        }
        val spinnerAdapter = SpinnerAdapter(
            requireActivity(),
            R.layout.spinner_list_item,
            R.id.tvDisplayName,
            childMasterEntityList
        )
        // Sets the row layout used for the dropdown entries, separate from the item layout passed
        // above.
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        childAutoCompleteTextView?.setAdapter(spinnerAdapter)
    }

    private fun setupTeacherSpinner(usersList: List<UserData>) {
        teacherAutoCompleteTextView?.setOnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            teacherData = usersList[position]
            if (!TextUtils.isEmpty(teacherTextInputLayout?.error)) {
                teacherTextInputLayout?.error = null
            }
        }
        val spinnerAdapter = SpinnerAdapter(
            requireActivity(),
            R.layout.spinner_list_item,
            R.id.tvDisplayName,
            usersList
        )
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        teacherAutoCompleteTextView?.setAdapter(spinnerAdapter)
    }

    private fun setupClassGroupSpinner() {
        // Unlike child and teacher, a class group pick stores no object. Submit reads the class
        // group from the dropdown's text only.
        classGroupAutoCompleteTextView?.setOnItemClickListener { _: AdapterView<*>?, _: View?, _: Int, _: Long ->
            if (!TextUtils.isEmpty(classGroupTextInputLayout?.error)) {
                classGroupTextInputLayout?.error = null
            }
        }
        val spinnerAdapter = SpinnerAdapter(
            requireActivity(),
            R.layout.spinner_list_item,
            R.id.tvDisplayName,
            classGroupList
        )
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        classGroupAutoCompleteTextView?.setAdapter(spinnerAdapter)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.feedback_not_satisfied -> {
                updateRatings(drawableRedFilled, drawableRedOutlined, feedbackNotSatisfied)
            }
            R.id.feedback_satisfied -> {
                updateRatings(drawableGreenFilled, drawableGreenOutlined, feedbackSatisfied)
            }

            R.id.feedback_neutral -> {
                updateRatings(drawableYellowFilled, drawableYellowOutlined, feedbackNeutral)
            }

            R.id.btn_submit_feedback -> {
                // The flag stays true only if every check passes. All checks run without returning
                // early, so every invalid field shows its error at once.
                var errorFlag: Boolean = true

                // Both text and a stored entity are required. Text typed without picking from the
                // list leaves childMasterEntity null and fails here.
                if (TextUtils.isEmpty(childAutoCompleteTextView?.text) || childMasterEntity == null) {
                    childTextInputLayout?.error = resources.getString(R.string.feedback_child_spinner_error)
                    errorFlag = false
                }
                if (TextUtils.isEmpty(teacherAutoCompleteTextView?.text) || teacherData == null) {
                    teacherTextInputLayout?.error = resources.getString(R.string.feedback_teacher_spinner_error)
                    errorFlag = false
                }
                // Only non-empty text is required here, so any typed class name passes.
                if (TextUtils.isEmpty(classGroupAutoCompleteTextView?.text)) {
                    classGroupTextInputLayout?.error = resources.getString(R.string.feedback_classgroup_spinner_error)
                    errorFlag = false
                }

                if (TextUtils.isEmpty(feedbackMsgEditText?.text)) {
                    feedbackMsgInputLayut?.error = resources.getString(R.string.feedback_msg_empty_error)
                    errorFlag = false
                }

                // The rating has no input layout to show an error on, so a toast is shown instead.
                if (teacherRating == null) {
                    Toast.makeText(requireContext(), "Please select rating", Toast.LENGTH_SHORT).show()
                    errorFlag = false
                }
                if (errorFlag) {
                    // The child and teacher !! rely on the checks above having passed. The class
                    // group is sent as the dropdown's text, the rating as the enum name, and the
                    // school id parsed from the stored string.
                    val feedbackRequestDto: FeedbackRequestDto = FeedbackRequestDto(childMasterEntity?.childId!!, classGroupAutoCompleteTextView?.text.toString(), childMasterEntity?.enrollmentId, feedbackMsgEditText?.text.toString(), um.mobileNumber, Helper.getUserName(um.firstName, um.lastName), teacherRating?.name, Integer.parseInt(um.schoolId!!), Helper.getUserName(childMasterEntity?.firstName, childMasterEntity?.lastName), teacherData?.userId!!, Helper.getUserName(teacherData?.firstName, teacherData?.lastName))

                    // A result with a non-null id counts as saved and navigates to the response
                    // screen. Otherwise the result's errorMessage is toasted and the form stays
                    // filled in.
                    feedbackFormViewModel.saveFeedback(feedbackRequestDto).observe(viewLifecycleOwner) {
                        if(it?.id != null){
                            val navController = NavHostFragment.findNavController(this)
                            navController.navigate(R.id.action_feedbackFormFragment_to_teacherFeedbackResponseFragment)
                        } else {
                            Toast.makeText(requireContext(), it?.errorMessage, Toast.LENGTH_SHORT).show()
                        }
                    }

                }

            }
        }
    }

    /**
     * Toggles the tapped emoji. If it currently shows its outlined drawable (same constant state),
     * it becomes filled and the rating is set below. If not, it was filled, so it reverts to
     * outlined and the rating and all labels are cleared. Example: tapping outlined red gives
     * filled red, outlines green and yellow, sets NOT_SATISFIED and labels only the red text.
     * Tapping red again gives outlined red and a null rating.
     */
    private fun updateRatings(newDrawable: Drawable?, oldDrawable: Drawable?, imageView: ImageView?) {
        if (imageView?.drawable?.getConstantState() == oldDrawable?.getConstantState()) {
            imageView?.setImageDrawable(newDrawable)
        } else {
            imageView?.setImageDrawable(oldDrawable)
            teacherRating = null
            notSatisfiedTextView?.text = ""
            neutralTextView?.text = ""
            satisfiedTextView?.text = ""
            return
        }

        // The branch is chosen by reference equality with the filled drawable fields. Any other
        // drawable, meaning yellow, falls to the neutral branch.
        if(newDrawable == drawableRedFilled){
            feedbackSatisfied?.setImageDrawable(drawableGreenOutlined)
            feedbackNeutral?.setImageDrawable(drawableYellowOutlined)

            teacherRating = TeacherRating.NOT_SATISFIED
            notSatisfiedTextView?.text = TeacherRating.getDisplayRating(TeacherRating.NOT_SATISFIED.name)
            satisfiedTextView?.text = ""
            neutralTextView?.text = ""
        } else if(newDrawable == drawableGreenFilled){
            feedbackNotSatisfied?.setImageDrawable(drawableRedOutlined)
            feedbackNeutral?.setImageDrawable(drawableYellowOutlined)

            // Choosing one rating outlines the other two and blanks their labels, so at most one
            // emoji is filled and at most one label is shown.
            teacherRating = TeacherRating.SATISFIED
            satisfiedTextView?.text = TeacherRating.getDisplayRating(TeacherRating.SATISFIED.name)
            notSatisfiedTextView?.text = ""
            neutralTextView?.text = ""
        } else {
            feedbackSatisfied?.setImageDrawable(drawableGreenOutlined)
            feedbackNotSatisfied?.setImageDrawable(drawableRedOutlined)

            // Neutral is the fallback for every newDrawable that is neither red filled nor green
            // filled.
            teacherRating = TeacherRating.NEUTRAL
            neutralTextView?.text = TeacherRating.getDisplayRating(TeacherRating.NEUTRAL.name)
            notSatisfiedTextView?.text = ""
            satisfiedTextView?.text = ""
        }
    }

}

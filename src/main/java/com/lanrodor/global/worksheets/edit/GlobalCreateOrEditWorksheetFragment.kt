/*
 * Drives one screen that either edits an existing worksheet's questions or previews and creates a
 * new worksheet from a subject and topic, choosing the mode from the fragment arguments. onCreate
 * builds the worksheet and a working question list, and view setup binds that list to a
 * RecyclerView adapter. The Save and Add buttons, question taps, back presses and question-bank
 * results then change or submit that list. Saving goes through a name dialog and a confirmation
 * dialog before the view model is asked to create or update, and the LiveData result opens the
 * home or detail screen. Every later choice between create and update tests whether
 * worksheet.worksheetId is null.
 */
package com.lanrodor.global.worksheets.edit

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import com.pelvovik.teno.R
import com.lanrodor.commons.callbacks.OnbackPresedTeno
import com.lanrodor.commons.sharedpreferences.UserManager
import com.lanrodor.commons.util.Helper
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.global.worksheets.GlobalWorksheetDetailActivity
import com.lanrodor.global.worksheets.adapters.GlobalEditWorkSheetDetailsRecyclerAdapter
import com.lanrodor.global.worksheets.common.OnGlobalQuestionClickListener
import com.lanrodor.global.worksheets.entity.GlobalSelectedPreference
import com.lanrodor.global.worksheets.entity.GlobalWorksheet
import com.lanrodor.global.worksheets.home.GlobalWorksheetsHomeActivity
import com.lanrodor.global.worksheets.questionbank.GlobalQuestionListActivity
import com.lanrodor.network.NetworkStatus
import com.lanrodor.questionbank.common.AlertUtil
import com.lanrodor.questionbank.common.CustomAlertDialog
import com.lanrodor.tools.marketing.analytics.AnalyticsWrapper
import com.lanrodor.tools.marketing.analytics.cleverTap.CleverTapEvents

/** Edit Worksheet || Create Worksheet */
class GlobalCreateOrEditWorksheetFragment : Fragment(), View.OnClickListener,
        OnbackPresedTeno, OnGlobalQuestionClickListener, CustomAlertDialog.CustomAlertDialogCallback {

    /**
     * Host activity, set in onAttach. Titles, back-press registration and dialogs all call into
     * it, so this fragment works only when attached to a GlobalCreateOrEditWorksheetActivity.
     */
    private lateinit var activity: GlobalCreateOrEditWorksheetActivity

    private lateinit var adapter: GlobalEditWorkSheetDetailsRecyclerAdapter

    private lateinit var layoutManager: RecyclerView.LayoutManager

    /**
     * The worksheet being edited or created. A successful save replaces it with the server result.
     */
    private lateinit var worksheet: GlobalWorksheet
    /**
     * Working list shown in the RecyclerView. In edit mode it starts as a copy of
     * originalQuestions, and a question-bank result replaces it wholesale.
     */
    private lateinit var questions: ArrayList<GlobalQuestionEntity>
    internal var position: Int = 0

    /**
     * Questions as received in edit mode, kept as the baseline so createWorksheet and doBack can
     * tell by list equality whether anything changed. It stays null in create mode.
     */
    private var originalQuestions: ArrayList<GlobalQuestionEntity>? = null

    private lateinit var viewModel: GlobalCreateOrEditWorksheetViewModel
    /**
     * Index of the question awaiting delete confirmation, or -1 when no deletion is pending.
     */
    private var questionPositionTobeDeleted = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            // The cast throws if the hosting activity is of another type.
            this.activity = context as GlobalCreateOrEditWorksheetActivity
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are required, and one of the newInstance factories must have set them.
        val bundle = arguments!!

        viewModel = ViewModelProviders.of(this).get(GlobalCreateOrEditWorksheetViewModel::class.java)
        // A non-null "worksheet" parcel selects edit mode, otherwise a "topic" key selects create
        // mode. One branch must run, because setViews reads worksheet right after creation.
        val worksheetAvailable = bundle.containsKey("worksheet")
        if (worksheetAvailable && bundle.getParcelable<Parcelable>("worksheet") != null) {

            worksheet = bundle.getParcelable<Parcelable>("worksheet") as GlobalWorksheet
            // Edit mode also needs "questions", since the next lines dereference it with !!.
            originalQuestions = bundle.getParcelableArrayList("questions")

            // Copying into a new list means changes to questions leave originalQuestions
            // untouched. Equality then compares the elements in order.
            questions = ArrayList()
            questions.addAll(originalQuestions!!)

            activity.setActionBarTitle(R.string.strEditWorksheetTitle)

        } else if (bundle.containsKey("topic")) {

            // A new GlobalWorksheet carries only the subject and topic from the arguments.
            worksheet = GlobalWorksheet()
            worksheet.subject = bundle.getString("subject")
            worksheet.topic = bundle.getString("topic")

            questions = ArrayList()
            activity.setActionBarTitle(R.string.text_label_preview)
            // Topic-only creation passes no selected questions
            questions = bundle.getParcelableArrayList("selectedQuestions") ?: ArrayList()
        }
        // Without this, onCreateOptionsMenu is not called and the menu is never added.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit_worksheet_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCustomAdapter()
        setViews()
    }

    private fun setCustomAdapter() {
        var recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_questions_list_worksheet_details_fragment)
        recyclerView.setHasFixedSize(true)

        layoutManager = LinearLayoutManager(activity)
        recyclerView = requireView().findViewById(R.id.rv_questions_list_worksheet_details_fragment)
        recyclerView.layoutManager = layoutManager

        adapter = GlobalEditWorkSheetDetailsRecyclerAdapter(activity, this, this)

        recyclerView = requireView().findViewById(R.id.rv_questions_list_worksheet_details_fragment)
        recyclerView.adapter = adapter

        // From here on, createWorksheet counts the adapter's data and deleteQuestion edits it.
        adapter.setData(questions)
    }

    private fun setViews() {
        val topic = requireView().findViewById<MaterialTextView>(R.id.materialTextViewEditWorksheetDetailsTopic)
        topic.text = worksheet.topic

        val boardAndClass = requireView().findViewById<MaterialTextView>(
                R.id.materialTextViewEditWorksheetDetailsBoardAndClass
        )
        // The board-and-class field shows the subject.
        boardAndClass.text = worksheet.subject

        val save = requireView().findViewById<Button>(R.id.buttonEditWorksheetDetailsSave)
        save.setOnClickListener(this)

        val addQuestions = requireView().findViewById<Button>(R.id.buttonEditWorksheetDetailsAddQuestions)
        addQuestions.setOnClickListener(this)
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart and removing in onStop means this fragment receives back presses
        // only while started.
        activity.registerOnBackPressedListener(this)
    }

    override fun onStop() {
        super.onStop()
        activity.removeOnBackPressedListener()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_edit_worksheet_details, menu)
    }

    //open Dialog to enter worksheet name
    private fun createWorksheet() {
        // For example, 4 questions show the toast and stop, while 5 continue.
        if (adapter.data!!.size < 5) {
            Helper.showToast("You need to have atleast 5 questions to save a worksheet", Toast.LENGTH_LONG, Gravity.CENTER)
            return
        }

        // In edit mode, an unchanged list (same elements in the same order) is not saved, and a
        // message dialog with no callback is shown instead. In create mode originalQuestions is
        // null, so this check is skipped.
        if (originalQuestions != null && originalQuestions == questions) {
            //Show the error dialog
            CustomAlertDialog(activity, 0, null, R.string.strEditWorksheetMessage, R.string.str_btn_ok, -1)
        } else {
            // Collects question ids into a set, so duplicate ids collapse and order is lost.
            val mHashSet = HashSet<String>()

            for (uniqueServerId in adapter.data!!) {
                mHashSet.add(uniqueServerId.questionId)
            }

            // The progress overlay stays visible until the name dialog is closed or a save result
            // arrives.
            val frameLayout = requireView().findViewById<FrameLayout>(R.id.progress_frame)
            frameLayout.visibility = View.VISIBLE

            onCreateDialogToEditWorksheetName(mHashSet, worksheet.subject, worksheet.topic)
        }

    }

    //method to create dialog to edit worksheet name and button to save worksheet
    private fun onCreateDialogToEditWorksheetName(mHashSet: HashSet<String>, mSubject: String, mTopicName: String) {
        val builder = AlertDialog.Builder(requireContext())
        // Get the layout inflater
        val inflater = requireActivity().layoutInflater;
        val view = inflater.inflate(R.layout.dialog_edit_worksheet_name, null)
        val close = view.findViewById<ImageView>(R.id.imageViewDialogEditWorksheetNameClose)
        val chapterName = view.findViewById<MaterialTextView>(R.id.materialTextViewDialogEditWorksheetNameChapterName)
        val enterName = view.findViewById<TextInputLayout>(R.id.textInputLayoutDialogEditWorksheetNameEnterName)
        val enterNameEditText = view.findViewById<TextInputEditText>(R.id.textInputEditTextDialogEditWorksheetNameEnterName)
        val save = view.findViewById<Button>(R.id.buttonDialogEditWorksheetNameSave)
        builder.setView(view)


        chapterName.text = mTopicName

        // Create the AlertDialog object
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The dialog can't be cancelled, so close and save are the only ways out. Each of those
        // paths decides the overlay's state.
        dialog.setCancelable(false);
        dialog.show()

        close.setOnClickListener { view ->
            requireView().findViewById<FrameLayout>(R.id.progress_frame).visibility = View.GONE
            enterNameEditText.text?.clear()
            dialog.dismiss()

        }

        // Only an empty text is rejected. A name made only of spaces passes.
        save.setOnClickListener { view ->
            if (enterNameEditText.text != null && enterNameEditText.text!!.length == 0) {
                enterName.error = "Worksheet name cannot be empty"
            } else {

                // The entered name goes to the confirmation dialog, and the field is cleared
                // before dismissal.
                onCreateDialogForWorksheetSaved(mHashSet, mSubject, mTopicName, enterNameEditText.text.toString())
                enterNameEditText.text?.clear()
                dialog.dismiss()
            }
        }

    }

    private fun onCreateDialogForWorksheetSaved(mHashSet: HashSet<String>, mSubject: String, mTopicName: String, mWorksheetName: String) {
        val builder = AlertDialog.Builder(requireContext())
        // Get the layout inflater
        val inflater = requireActivity().layoutInflater;
        val view = inflater.inflate(R.layout.dialog_worksheet_saved, null)
        val gotIt = view.findViewById<TextView>(R.id.materialTextViewDialogWorksheetSavedGotIt)
        builder.setView(view)


        // Create the AlertDialog object
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // This dialog is also not cancelable, so the Got it tap is the only way forward.
        dialog.setCancelable(false);
        dialog.show()

        // The request starts only on this tap. The dialog is dismissed at once, without waiting
        // for the result.
        gotIt.setOnClickListener { view ->

            if (worksheet.worksheetId == null) {
                // Create path sends the id set, subject, topic and name. The result is observed
                // with the fragment as lifecycle owner.
                viewModel.createWorksheet(mHashSet, mSubject, mTopicName, mWorksheetName)
                        .observe(this, Observer {
                            // Both outcomes clear the loading dialog and the overlay before
                            // branching.
                            hideLoadingDialog()
                            requireView().findViewById<FrameLayout>(R.id.progress_frame).visibility = View.GONE
                            if (it.networkStatus === NetworkStatus.SUCCESS) {
                                // On success the returned worksheet replaces the local one, and
                                // the home screen opens on the my-worksheets tab. CLEAR_TOP
                                // removes activities above an existing home instance in the task.
                                worksheet = it.result!!

                                val intent = Intent(getActivity(), GlobalWorksheetsHomeActivity::class.java)
                                intent.putExtra("openTabId", R.id.action_my_worksheets)
                                intent.putExtra("open_my_worksheet_tab_id", 1)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                startActivity(intent)
                            } else
                                Helper.showToast("Something went wrong", Toast.LENGTH_LONG, Gravity.CENTER)
                        })
            } else {
                // Update path sends only the id set and the existing worksheetId. The entered name
                // is not passed.
                viewModel.updateWorksheet(mHashSet, worksheet.worksheetId)
                        .observe(this, Observer {
                            hideLoadingDialog()
                            requireView().findViewById<FrameLayout>(R.id.progress_frame).visibility = View.GONE
                            if (it.networkStatus === NetworkStatus.SUCCESS) {
                                worksheet = it.result!!
                                handleSavedWorksheet()
                            } else
                                Helper.showToast("Something went wrong", Toast.LENGTH_LONG, Gravity.CENTER)
                        })
            }

            dialog.dismiss()
        }

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // No item is handled here, so every selection goes to the superclass.
        item.itemId
        return super.onOptionsItemSelected(item)
    }

    // Add questions: finishes in create mode, opens the question bank in edit mode
    override fun onClick(v: View) {
        when (v.id) {
            R.id.buttonEditWorksheetDetailsAddQuestions -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_add_from_qs_bank_worksheet.value, null)
                // In create mode, Add questions simply finishes the host activity. In edit mode it
                // opens the question bank.
                if (worksheet.worksheetId == null) {
                    requireActivity().finish()
                } else
                    openQuestionBank()
            }
            R.id.buttonEditWorksheetDetailsSave -> {
                AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_save_create_worksheet.value, null)
                createWorksheet()
            }
        }
    }

    private fun openQuestionBank() {
        val selectedPreference = GlobalSelectedPreference(worksheet.subject, worksheet.topic)
        val intent = Intent(activity, GlobalQuestionListActivity::class.java)
        // The current list goes out as "added_questions", and the chosen list comes back in
        // onActivityResult under ADD_QUESTION.
        intent.putParcelableArrayListExtra("added_questions", questions)
        intent.putExtra("selected_preference", selectedPreference)

        startActivityForResult(intent, ADD_QUESTION)
    }

    override fun onQuestionClicked(position: Int) {
        AnalyticsWrapper.trackAnalyticsEvent(CleverTapEvents.tap_delete_qs_create_worksheet.value, null)
        // The index is kept until the confirmation dialog answers through onDialogButtonClick.
        questionPositionTobeDeleted = position
        CustomAlertDialog(activity, DELETE_QUESTION, this, R.string.delete_question, R.string.ok,
                com.payu.payuui.R.string.cancel)
    }

    override fun doBack() {
        // Create mode leaves without asking. Edit mode asks only when questions differs from
        // originalQuestions.
        if (worksheet.worksheetId == null) {
            requireActivity().finish()
        } else {
            if (questions == originalQuestions) {

                // The listener is removed before forwarding, so this fragment is no longer
                // registered when the activity handles the press.
                activity.removeOnBackPressedListener()
                activity.onBackPressed()
            } else {
                CustomAlertDialog(activity, DO_BACK, this, R.string.exit_message, R.string.ok,
                        com.payu.payuui.R.string.cancel)
            }
        }
    }


    private fun deleteQuestion() {

        if (null != adapter.data) {
            // Example: with six questions and a pending index of 2, the item at index 2 is removed
            // and the former index 3 moves to 2. notifyDataSetChanged then rebinds the whole list.
            adapter.data!!.removeAt(questionPositionTobeDeleted)

        }
        adapter.notifyDataSetChanged()
        questionPositionTobeDeleted = -1
    }

    override fun onDialogButtonClick(responseCode: Int, button: Int) {
        // responseCode is the request code passed to CustomAlertDialog.
        if (responseCode == DO_BACK && button == DialogInterface.BUTTON_POSITIVE) {
            activity.removeOnBackPressedListener()
            activity.onBackPressed()
        } else if (responseCode == DELETE_QUESTION && button == DialogInterface.BUTTON_POSITIVE) {
            deleteQuestion()
        } else if (responseCode == DELETE_QUESTION && button == DialogInterface.BUTTON_NEGATIVE) {
            // Cancelling a delete clears the pending index so no stale position remains.
            questionPositionTobeDeleted = -1
        }
    }

    fun showLoadingDialog() {
        AlertUtil.showLoadingDialog(activity, getString(R.string.str_please_wait))
    }

    /**
     * Called from both save observers once a result arrives.
     */
    fun hideLoadingDialog() {
        AlertUtil.hideLoadingDialog()
    }

    fun showMessage(msg: String) {
        AlertUtil.showToast(activity, msg)
    }

    fun showMessage(msg: Int) {
        AlertUtil.showToast(activity, msg)
    }

    private fun handleSavedWorksheet() {
        // The overlay is shown while the host activity finishes and the detail screen starts with
        // the saved worksheet and its id.
        val frameLayout = requireView().findViewById<FrameLayout>(R.id.progress_frame)
        frameLayout.visibility = View.VISIBLE

        Helper.showToast(getString(R.string.strWorksheetSavedMessage), Toast.LENGTH_SHORT, Gravity.CENTER)
        activity.finish()
        val parentBundle = Bundle()
        parentBundle.putParcelable("worksheet", worksheet)
        parentBundle.putString("worksheetId", worksheet.worksheetId)
        Helper.startActivity(activity, GlobalWorksheetDetailActivity::class.java,
                parentBundle, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result replaces questions, and it needs non-null data holding "result_data".
        // originalQuestions stays as the baseline for later change checks.
        if (requestCode == ADD_QUESTION && resultCode == Activity.RESULT_OK) {
            questions = data!!.getParcelableArrayListExtra("result_data")!!
            adapter.setData(questions)
        }
    }


    companion object {

        const val DATA = "data"
        /**
         * Request code that onActivityResult matches for question-bank results.
         */
        private const val ADD_QUESTION = 100

        /**
         * Dialog request codes, returned as responseCode in onDialogButtonClick to tell back
         * confirmations from delete confirmations.
         */
        private const val DO_BACK = 0
        private const val DELETE_QUESTION = 1

        /*Edit mode: existing worksheet with its questions*/
        fun newInstance(worksheet: GlobalWorksheet, questions: List<GlobalQuestionEntity>): GlobalCreateOrEditWorksheetFragment {
            val args = Bundle()
            args.putParcelable("worksheet", worksheet)
            // The cast requires the caller to pass an ArrayList. Any other List type throws
            // ClassCastException.
            args.putParcelableArrayList("questions", questions as ArrayList<GlobalQuestionEntity>)
            val fragment = GlobalCreateOrEditWorksheetFragment()
            fragment.arguments = args
            return fragment
        }

        /*Here it opens worksheet preview to create worksheet*/
        fun newInstance(
                mSubject: String,
                mTopicName: String,
                mSelectedQuestions: ArrayList<GlobalQuestionEntity>
        ): GlobalCreateOrEditWorksheetFragment {
            val args = Bundle()
            args.putString("subject", mSubject)
            args.putString("topic", mTopicName)
            // The "topic" key makes onCreate choose create mode, and "selectedQuestions" becomes
            // the initial list.
            args.putParcelableArrayList("selectedQuestions", mSelectedQuestions)
            val fragment = GlobalCreateOrEditWorksheetFragment()
            fragment.arguments = args
            return fragment
        }

        /*Create mode for a topic of the preferred worksheet subject*/
        fun newInstance(topicName: String): GlobalCreateOrEditWorksheetFragment {
            val args = Bundle()
            args.putString("topic", topicName)
            // The subject comes from the user's stored worksheet preference. No selectedQuestions
            // are put, so onCreate starts with an empty list.
            args.putString("subject", UserManager.getInstance().worksheetPreferenceSubject.subjectName)
            val fragment = GlobalCreateOrEditWorksheetFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

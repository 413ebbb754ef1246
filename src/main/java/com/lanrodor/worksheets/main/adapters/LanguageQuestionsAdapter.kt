/*
 * Shows a read-only review list of multiple-choice questions, each with the learner's recorded
 * answer marked and colored by correctness. The adapter pairs the question list with the attempt
 * list by position and hands each pair to the view holder's bind. Bind fills the data-binding
 * variables, then the question text and number, then either two true/false options or four
 * options. It then clears every option's checked state and color before marking the attempted
 * option. Last, it shows or hides the correct-answer and explanation lines. All displayed HTML is
 * parsed with HtmlCompat, with every "$" stripped.
 */
package com.lanrodor.worksheets.main.adapters

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pelvovik.teno.R
import com.pelvovik.teno.databinding.ItemLanguageQuestionsBinding
import com.lanrodor.global.questionbank.entity.GlobalQuestionAttemptEntity
import com.lanrodor.global.questionbank.entity.GlobalQuestionEntity
import com.lanrodor.worksheets.main.dto.WorksheetAttemptDto
import com.lanrodor.worksheets.main.utils.SpannableUtil
import com.lanrodor.worksheets.main.viewmodels.CommonViewModel

/**
 * Rows come from the two constructor lists, not from the ListAdapter's submitted list, so the diff
 * callback has no bearing on what bind shows.
 */
class LanguageQuestionsAdapter(
    private val mContext: Context,
    private val mCommonViewModel: CommonViewModel,
    private val mGlobalQuestionEntityList: List<GlobalQuestionEntity>,
    private val mGlobalQuestionAttemptEntityList: List<GlobalQuestionAttemptEntity>
) : ListAdapter<WorksheetAttemptDto, LanguageQuestionsAdapter.LanguageQuestionViewHolder>(
    LanguageQuestionsDiffCallback()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
    LanguageQuestionsAdapter.LanguageQuestionViewHolder {
        // The factory returns the base ViewHolder type, so it is cast back to the concrete holder
        // that onBindViewHolder expects.
        return LanguageQuestionViewHolder.from(parent) as LanguageQuestionViewHolder
    }

    override fun onBindViewHolder(holder: LanguageQuestionsAdapter.LanguageQuestionViewHolder, position: Int) {
        // Both lists are indexed by the same position. If the attempt list is shorter than the
        // question list, this throws IndexOutOfBoundsException.
        val mGlobalQuestionEntity = mGlobalQuestionEntityList[position]
        val mGlobalQuestionAttemptEntity = mGlobalQuestionAttemptEntityList[position]
        holder.bind(mContext, mCommonViewModel, mGlobalQuestionEntity, mGlobalQuestionAttemptEntity)
    }

    override fun getItemCount(): Int {
        // The row count follows the question list alone. Every question gets a row whether or not
        // an attempt exists at that position.
        return mGlobalQuestionEntityList.size
    }

    class LanguageQuestionViewHolder
    /**
     * The constructor is private, so holders are created only through from, which inflates the row
     * binding.
     */
    private constructor(private val mItemLanguageQuestionsBinding: ItemLanguageQuestionsBinding) :
        RecyclerView.ViewHolder(mItemLanguageQuestionsBinding.root) {

            companion object {
                private const val TAG = "LanguageQuestionsAdapter"
                fun from(mViewGroup: ViewGroup): RecyclerView.ViewHolder {
                    val layoutInflater: LayoutInflater = LayoutInflater.from(mViewGroup.context)
                    val mItemLanguageQuestionsBinding :ItemLanguageQuestionsBinding =
                        ItemLanguageQuestionsBinding.inflate(layoutInflater, mViewGroup, false)
                    return LanguageQuestionViewHolder(mItemLanguageQuestionsBinding)
                }
            }

            // This method gets its result through a fixed order of steps: set binding variables,
            // set texts, choose the two- or four-option layout, reset all options, mark the
            // attempted option, then show or hide the answer and explanation. Holders are
            // recycled, so every view touched here must be set on each call.
            fun bind(
                mContext: Context,
                mCommonViewModel: CommonViewModel,
                mGlobalQuestionEntity: GlobalQuestionEntity,
                mGlobalQuestionAttemptEntity: GlobalQuestionAttemptEntity
            ) {
                mItemLanguageQuestionsBinding.commonViewModel = mCommonViewModel
                mItemLanguageQuestionsBinding.globalQuestionEntity = mGlobalQuestionEntity
                mItemLanguageQuestionsBinding.questionId = mGlobalQuestionEntity.questionId
                // This forces the layout's binding expressions for these variables to run now,
                // before the manual view updates below, rather than on the next frame.
                mItemLanguageQuestionsBinding.executePendingBindings()

                val mSpannableUtil: SpannableUtil = SpannableUtil()

                // Every "$" is removed before HTML parsing. FROM_HTML_MODE_COMPACT separates block
                // elements with single newlines, and trim then drops leading and trailing
                // whitespace.
                val mSpannedText =
                    HtmlCompat.fromHtml(
                        mGlobalQuestionEntity.questionText.replace("$", ""),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                mItemLanguageQuestionsBinding.materialTextviewItemAnswersQuestion.text = mSpannedText.trim()

                // The number comes from the holder's current adapter position, so the first row
                // shows "1.".
                mItemLanguageQuestionsBinding.materialTextViewItemAnswersQuestionNumber.text = "${bindingAdapterPosition + 1}."

                val mAnswerOptionsList = mutableListOf<String>()

                // Option order follows answerEntities order. Index 0 maps to option one, up to
                // index 3 for option four.
                for (mQuestionOptionsIndex in mGlobalQuestionEntity.answerEntities.indices) {
                    mAnswerOptionsList.add(
                        mGlobalQuestionEntity.answerEntities[mQuestionOptionsIndex].text
                    )
                }

                // Any question whose first answer text is "true" or "false", ignoring case (so
                // "True" counts), is treated as two-option. An empty answer list throws here.
                if (mAnswerOptionsList[0].equals(
                        "true", true) || mAnswerOptionsList[0].equals("false", true)) {
                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.visibility =
                        View.VISIBLE
                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.visibility =
                        View.VISIBLE
                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionThree.visibility =
                        View.GONE
                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionFour.visibility =
                        View.GONE

                    // Option labels are parsed HTML turned into plain strings, so styling is
                    // dropped. "$" is removed after parsing, then the text is trimmed. The raw
                    // answer text therefore can differ from the label shown.
                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.text =
                        HtmlCompat.fromHtml(
                            mAnswerOptionsList[0].trim(),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        ).toString().replace("$", "").trim()

                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.text =
                        HtmlCompat.fromHtml(
                            mAnswerOptionsList[1].trim(),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        ).toString().replace("$", "").trim()
                    if (mGlobalQuestionAttemptEntity.questionId == mGlobalQuestionEntity.questionId) {
                        Log.d(TAG, "Attempted Question: ${mGlobalQuestionAttemptEntity.questionId}")
                        for (mAnswerEntity in mGlobalQuestionEntity.answerEntities) {
                            if (mAnswerEntity.answerId.contentEquals(
                                    mGlobalQuestionAttemptEntity.attemptedAnswerId, true)) {
                                if (mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.text.toString().equals(mAnswerEntity.text.trim(), true)) {
                                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.isChecked = true
                                    if (mGlobalQuestionAttemptEntity.isCorrect == true) {
                                        mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.setTextColor(mContext.getColor (R.color.text_color_correct))
                                    } else {
                                        if (mGlobalQuestionAttemptEntity.isCorrect == false) {
                                            mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.setTextColor(mContext.getColor (R.color.text_color_incorrect))
                                        }
                                    }
                                } else {
                                    if (mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.text.toString().equals(mAnswerEntity.text.trim(), true)) {
                                        mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.isChecked = true
                                        if (mGlobalQuestionAttemptEntity.isCorrect == true) {
                                            mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.setTextColor(mContext.getColor (R.color.text_color_correct))
                                        } else {
                                            if (mGlobalQuestionAttemptEntity.isCorrect == false) {
                                                mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.setTextColor(mContext.getColor (R.color.text_color_incorrect))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.isChecked = false
                        mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.isChecked = false
                        mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.setTextColor(mContext.getColor (com.payu.payuui.R.color.black))
                        mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.setTextColor(mContext.getColor (com.payu.payuui.R.color.black))
                    }
                } else {
                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.visibility =
                        View.VISIBLE
                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.visibility =
                        View.VISIBLE
                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionThree.visibility =
                        View.VISIBLE
                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionFour.visibility =
                        View.VISIBLE

                    // The four-option layout reads indices 0 to 3, so answerEntities must hold at
                    // least four entries or this branch throws.
                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.text =
                        HtmlCompat.fromHtml(
                            mAnswerOptionsList[0].trim(),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        ).toString().replace("$", "").trim()

                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.text =
                        HtmlCompat.fromHtml(
                            mAnswerOptionsList[1].trim(),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        ).toString().replace("$", "").trim()

                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionThree.text =
                        HtmlCompat.fromHtml(
                            mAnswerOptionsList[2].trim(),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        ).toString().replace("$", "").trim()

                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionFour.text =
                        HtmlCompat.fromHtml(
                            mAnswerOptionsList[3].trim(),
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        ).toString().replace("$", "").trim()
                }

                // Recycled holders may still carry a checked option or a colored label from an
                // earlier row. All four options are reset to unchecked and black here, and only
                // the block below may mark one again.
                mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.isChecked = false
                mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.isChecked = false
                mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionThree.isChecked = false
                mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionFour.isChecked = false
                mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.setTextColor(mContext.getColor (com.payu.payuui.R.color.black))
                mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.setTextColor(mContext.getColor (com.payu.payuui.R.color.black))
                mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionThree.setTextColor(mContext.getColor (com.payu.payuui.R.color.black))
                mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionFour.setTextColor(mContext.getColor (com.payu.payuui.R.color.black))
                // Question ids are compared ignoring case. On a mismatch, nothing is marked and
                // all options stay unchecked and black.
                if (mGlobalQuestionEntity.questionId.equals(mGlobalQuestionAttemptEntity.questionId, true)) {
                    Log.d(TAG, "${bindingAdapterPosition + 1}. Question matched")
                    // Only the first answer matching the attempted answer id is applied
                    for (mAnswerEntity in mGlobalQuestionEntity.answerEntities) {
                        // The answer whose id equals the attempted answer id is found ignoring
                        // case. Its text is then compared with the raw option texts in order one
                        // to four, and the first equal text, ignoring case, is the one checked.
                        // For example, with answers a1 "Cat" and a2 "Dog" and attemptedAnswerId
                        // "A2", "Dog" matches index 1, so option two is checked.
                        if (mGlobalQuestionAttemptEntity.attemptedAnswerId.equals(mAnswerEntity.answerId, true)) {
                            Log.d(
                                TAG, "Option Id: ${mAnswerEntity.answerId}\n"
                                        + "Attempted Answer Id: ${mGlobalQuestionAttemptEntity.attemptedAnswerId}\n"
                                        + "Attempted Option: ${mAnswerEntity.text}\n"
                                        + "Is correct: ${mGlobalQuestionAttemptEntity.isCorrect}")
                            if (mAnswerOptionsList[0].equals(mAnswerEntity.text, true)) {
                                mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.isChecked = true
                                // isCorrect is compared to true and false explicitly. A null value
                                // leaves the checked option black, while true or false picks the
                                // correct or incorrect color.
                                if (mGlobalQuestionAttemptEntity.isCorrect == true) {
                                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.setTextColor(mContext.getColor (R.color.text_color_correct))
                                } else {
                                    if (mGlobalQuestionAttemptEntity.isCorrect == false) {
                                        mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionOne.setTextColor(mContext.getColor (R.color.text_color_incorrect))
                                    }
                                }
                            } else {
                                if (mAnswerOptionsList[1].equals(mAnswerEntity.text, true)) {
                                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.isChecked = true
                                    if (mGlobalQuestionAttemptEntity.isCorrect == true) {
                                        mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.setTextColor(mContext.getColor (R.color.text_color_correct))
                                    } else {
                                        if (mGlobalQuestionAttemptEntity.isCorrect == false) {
                                            mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionTwo.setTextColor(mContext.getColor (R.color.text_color_incorrect))
                                        }
                                    }
                                } else {
                                    // Only after options one and two fail to match is index 2
                                    // read. A two-option question that reaches this point would
                                    // throw, because its list has no third entry.
                                    if (mAnswerOptionsList[2].equals(mAnswerEntity.text, true)) {
                                        mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionThree.isChecked = true
                                        if (mGlobalQuestionAttemptEntity.isCorrect == true) {
                                            mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionThree.setTextColor(mContext.getColor (R.color.text_color_correct))
                                        } else {
                                            if (mGlobalQuestionAttemptEntity.isCorrect == false) {
                                                mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionThree.setTextColor(mContext.getColor (R.color.text_color_incorrect))
                                            }
                                        }
                                    } else {
                                        if (mAnswerOptionsList[3].equals(mAnswerEntity.text, true)) {
                                            mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionFour.isChecked = true
                                            if (mGlobalQuestionAttemptEntity.isCorrect == true) {
                                                mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionFour.setTextColor(mContext.getColor (R.color.text_color_correct))
                                            } else {
                                                if (mGlobalQuestionAttemptEntity.isCorrect == false) {
                                                    mItemLanguageQuestionsBinding.radioButtonItemAnswersOptionFour.setTextColor(mContext.getColor (R.color.text_color_incorrect))
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The loop stops after the first answer with a matching id, so a
                            // duplicate id later in answerEntities is never applied.
                            break
                        }
                    }
                } else {
                    Log.d(TAG, "${bindingAdapterPosition + 1}. Question not matched")
                }

                // Only the first entry of correctAnswers is shown, and the list must be non-empty
                // or this throws. A blank first entry hides the line instead.
                if (!mGlobalQuestionEntity.correctAnswers[0].text.equals("") && mGlobalQuestionEntity.correctAnswers[0].text.isNotEmpty()) {
                    mItemLanguageQuestionsBinding.materialTextViewItemAnswersCorrectAnswer.visibility =
                        View.VISIBLE
                    // The answer text is placed into the label string resource first, and the
                    // whole result is parsed as HTML. Markup in either part is therefore rendered
                    // and then flattened to plain text.
                    val mCorrectAnswer = HtmlCompat.fromHtml(
                        mContext.getString(
                            R.string.text_label_correct_ans,
                            mGlobalQuestionEntity.correctAnswers[0].text
                        ),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    ).toString().replace("$", "").trim()

                    // The fixed range 0 to 11 is applied to the combined label-and-answer string
                    // no matter how long the answer is. The explanation line below uses the same
                    // range and arguments.
                    mItemLanguageQuestionsBinding.materialTextViewItemAnswersCorrectAnswer.text =
                        mSpannableUtil.spanData(
                            mCorrectAnswer,
                            0,
                            11,
                            1f,
                            Color.BLACK
                        )
                } else {
                    mItemLanguageQuestionsBinding.materialTextViewItemAnswersCorrectAnswer.visibility =
                        View.GONE
                }

                // An empty explanation hides the line, so a recycled row does not keep a previous
                // row's explanation visible.
                if (!mGlobalQuestionEntity.explanationText.equals("") && mGlobalQuestionEntity.explanationText.isNotEmpty()) {
                    mItemLanguageQuestionsBinding.materialTextViewItemAnswersExplanation.visibility =
                        View.VISIBLE
                    // The explanation is formatted into its label resource and trimmed. It is then
                    // parsed as HTML, stripped of "$", and trimmed again before the span is
                    // applied.
                    mItemLanguageQuestionsBinding.materialTextViewItemAnswersExplanation.text =
                        mSpannableUtil.spanData(
                            HtmlCompat.fromHtml(
                                mContext.getString(
                                    R.string.text_label_explanation,
                                    mGlobalQuestionEntity.explanationText
                                ).trim(),
                                HtmlCompat.FROM_HTML_MODE_COMPACT
                            ).toString().replace("$", "").trim(),
                            0,
                            11,
                            1f,
                            Color.BLACK
                        )
                } else {
                    mItemLanguageQuestionsBinding.materialTextViewItemAnswersExplanation.visibility =
                        View.GONE
                }

            }

        }

}

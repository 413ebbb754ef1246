/*
 * Array adapter that shows mixed domain objects in a spinner by picking a display string from each
 * item's runtime type. The closed view and the drop-down row both come from rowview, which
 * inflates spinner_list_item, keeps the title TextView in a holder stored as the view's tag, and
 * reuses recycled views. Supported types include board, standard, subject, topic, subtopic, class,
 * child, route, user, student data and plain strings.
 */
package com.lanrodor.questionbank.question.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.pelvovik.teno.R;
import com.lanrodor.bustracking.dto.RouteDto;
import com.lanrodor.commons.entities.ClassDetails;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.home.newhome.parent.sections.feedback.UserData;
import com.lanrodor.questionbank.entity.BoardEntity;
import com.lanrodor.questionbank.entity.StandardEntity;
import com.lanrodor.questionbank.entity.SubjectEntity;
import com.lanrodor.questionbank.entity.SubtopicEntity;
import com.lanrodor.questionbank.entity.TopicEntity;
import com.lanrodor.reportcard.entities.StudentDataDto;

import java.util.List;

public class SpinnerAdapter<T> extends ArrayAdapter<T> {
    LayoutInflater layoutInflater;

    /**
     * The layout and text-view ids go to ArrayAdapter, but the rows shown here are always inflated
     * from spinner_list_item by rowview.
     */
    public SpinnerAdapter(Activity context, @LayoutRes int layoutResourceId, @IdRes int resourceId, List<T> list) {
        super(context, layoutResourceId, resourceId, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return rowview(convertView, position);
    }

    private View rowview(View convertView, int position) {
        T rowItem = getItem(position);
        viewHolder holder;
        View rowview;
        // A fresh view gets a new holder tagged onto it; a recycled view is assumed to carry the
        // holder set here earlier.
        if (convertView == null) {
            holder = new viewHolder();
            layoutInflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            rowview = layoutInflater.inflate(R.layout.spinner_list_item, null, false);
            holder.txtTitle = rowview.findViewById(R.id.txtTitle);
            rowview.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
            rowview = convertView;
        }

        // These checks are independent ifs, not else-ifs; an item matching none of the types
        // leaves txtTitle untouched, so a recycled row keeps its old text.
        if (rowItem instanceof BoardEntity) {
            holder.txtTitle.setText(((BoardEntity) rowItem).boardName);
        }
        if (rowItem instanceof StandardEntity) {
            holder.txtTitle.setText(((StandardEntity) rowItem).standardDisplayName);
        }
        if (rowItem instanceof SubjectEntity) {
            holder.txtTitle.setText(((SubjectEntity) rowItem).subjectName);
        }
        if (rowItem instanceof TopicEntity) {
            holder.txtTitle.setText(((TopicEntity) rowItem).topicName);
        }
        if (rowItem instanceof SubtopicEntity) {
            holder.txtTitle.setText(((SubtopicEntity) rowItem).subtopicName);
        }
        if (rowItem instanceof ClassDetails) {
            holder.txtTitle.setText(((ClassDetails) rowItem).getName());
        }
        // Children and users are shown as a name built by Helper.getUserName from the first and
        // last name.
        if (rowItem instanceof ChildMasterEntity) {
            String childName = Helper.getUserName(((ChildMasterEntity) rowItem).firstName,
                    ((ChildMasterEntity) rowItem).lastName);
            holder.txtTitle.setText(childName);
        }
        if (rowItem instanceof RouteDto) {
            holder.txtTitle.setText(((RouteDto) rowItem).getRouteName());
        }
        if (rowItem instanceof UserData) {
            holder.txtTitle.setText(Helper.getUserName(((UserData) rowItem).getFirstName(), ((UserData) rowItem).getLastName()));
        }
        if (rowItem instanceof String) {
            holder.txtTitle.setText(((String) rowItem));
        }
        if (rowItem instanceof StudentDataDto) {
            StudentDataDto studentDataDto = (StudentDataDto) rowItem;
            String studentName = "";
            // A non-empty roll number is appended in parentheses with no space: name "A" and roll
            // "12" show "A(12)"; a null or empty roll shows the name alone.
            if (studentDataDto.getRollNo() != null && !studentDataDto.getRollNo().isEmpty()) {
                studentName = studentDataDto.getStudentName() + "(" + studentDataDto.getRollNo() + ")";

            } else {
                studentName = studentDataDto.getStudentName();
            }
            holder.txtTitle.setText(studentName);
        }

        return rowview;
    }

    /**
     * Holds the title view so recycled rows skip findViewById.
     */
    private class viewHolder {
        TextView txtTitle;
    }
}

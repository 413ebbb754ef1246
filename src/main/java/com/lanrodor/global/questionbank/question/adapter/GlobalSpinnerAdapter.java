/*
 * Shows a list of mixed domain objects in an Android spinner, turning each item into a single text
 * row. getView and getDropDownView both go through rowview, so the closed spinner and its
 * drop-down share one layout and one labelling rule. The row text is chosen by the item's runtime
 * type. Child entries are shown as a name built by Helper.getUserName from first and last name.
 */
package com.lanrodor.global.questionbank.question.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvovik.teno.R;
import com.lanrodor.commons.util.Helper;
import com.lanrodor.entities.ChildMasterEntity;
import com.lanrodor.questionbank.entity.BoardEntity;
import com.lanrodor.questionbank.entity.StandardEntity;
import com.lanrodor.questionbank.entity.SubjectEntity;
import com.lanrodor.questionbank.entity.SubtopicEntity;
import com.lanrodor.questionbank.entity.TopicEntity;

import java.util.List;

public class GlobalSpinnerAdapter<T> extends ArrayAdapter<T> {

    LayoutInflater layoutInflater;

    /**
     * The resource and text view ids go to ArrayAdapter, but rowview inflates its own layout, so
     * they do not shape the rows built here.
     */
    public GlobalSpinnerAdapter(Activity context, int resouceId, int textviewId, List<T> list){

        super(context,resouceId,textviewId, list);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowview(convertView, position);
    }

    private View rowview(View convertView , int position){
        T rowItem = getItem(position);
        View view;
        viewHolder holder ;
        // A recycled convertView already carries its viewHolder tag, so only a new view is
        // inflated and has its title view looked up.
        if (convertView == null) {
            holder = new viewHolder();
            layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.spinner_list_item, null, false);
            holder.txtTitle = (TextView) view.findViewById(R.id.spinner_title);
            view.setTag(holder);
        }else view = convertView;

        holder = (viewHolder) view.getTag();
        // The checks are independent ifs on the item's type. An item that matches none of them
        // sets no text, so a reused row keeps its earlier label.
        if(rowItem instanceof BoardEntity)
            holder.txtTitle.setText(((BoardEntity) rowItem).boardName);
        if(rowItem instanceof StandardEntity)
            holder.txtTitle.setText(((StandardEntity) rowItem).standardDisplayName);
        if(rowItem instanceof SubjectEntity)
            holder.txtTitle.setText(((SubjectEntity) rowItem).subjectName);
        if(rowItem instanceof TopicEntity)
            holder.txtTitle.setText(((TopicEntity) rowItem).topicName);
        if(rowItem instanceof SubtopicEntity)
            holder.txtTitle.setText(((SubtopicEntity) rowItem).subtopicName);
        if(rowItem instanceof String)
            holder.txtTitle.setText(((String) rowItem));
        if(rowItem instanceof ChildMasterEntity) {
            ChildMasterEntity childMasterEntity = ((ChildMasterEntity) rowItem);
            String childName = Helper.getUserName(childMasterEntity.firstName, childMasterEntity.lastName);
            holder.txtTitle.setText(childName);
        }
        return view;
    }

    private class viewHolder{
        TextView txtTitle;
    }
}

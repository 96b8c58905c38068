/*
 * Spinner adapter over SpinnerModel items that draws both the closed spinner and its drop-down
 * rows from the spinner_seleted_item layout. Each row shows the item's name as text and carries
 * its description as the view tag. The list is handed to ArrayAdapter, so getItem and the item
 * count come from it.
 */
package com.galteria.ais.studentsection.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galteria.ais.R;
import com.galteria.ais.studentsection.Models.SpinnerModel;
import com.galteria.ais.studentsection.interfaces.CourseDetailItemClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomSpinnerAdapter extends ArrayAdapter<SpinnerModel> {

    private ArrayList<SpinnerModel> arrayList;
    private CourseDetailItemClick courseDetailItemClick;
    private LayoutInflater flater;

    public CustomSpinnerAdapter(Activity context, int resourceId,
                                int textviewId, ArrayList<SpinnerModel> list){
        // resourceId and textviewId are passed to ArrayAdapter, but every row here is inflated
        // from spinner_seleted_item.
        super(context,resourceId,textviewId, list);
        arrayList = list;
        // The inflater comes from the Activity, so inflated rows use that Activity's theme.
        flater = context.getLayoutInflater();
    }
    /**
     * Builds a fresh row on each call, like getView, but passes the parent so the row's layout
     * params apply.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        final SpinnerModel rowItem = getItem(position);
        View rowview = flater.inflate(R.layout.spinner_seleted_item,parent,false);
        TextView txtTitle = rowview.findViewById(R.id.text1);
        rowview.setTag(rowItem.getDesc());
        txtTitle.setText(rowItem.getName());
        return rowview;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpinnerModel rowItem = getItem(position);
        JSONObject object = null;
        try {
            object = new JSONObject(rowItem.getcoursechapter().course_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new view is inflated on every call and convertView is not reused. With a null root the
        // layout's own params are not applied, and the inflated view itself is returned.
        View rowview = flater.inflate(R.layout.spinner_seleted_item,null,true);
        TextView txtTitle = rowview.findViewById(R.id.text1);
        // The tag carries the description, so code that holds only the view can read it back.
        rowview.setTag(rowItem.getDesc());
        txtTitle.setText(rowItem.getName());
        return rowview;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Drop-down rows reuse convertView when one is given and inflate only when it is null.
        View rowview = convertView;
        if(rowview==null){
            rowview= flater.inflate(R.layout.spinner_seleted_item,parent,false);
        }


        final SpinnerModel rowItem = getItem(position);
        JSONObject object = null;
        try {
            object = new JSONObject(rowItem.getcoursechapter().course_json);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        TextView txtTitle = rowview.findViewById(R.id.text1);
        // Tag and text are set on every call, so a reused view always shows the current item.
        rowview.setTag(rowItem.getDesc());
        txtTitle.setText(rowItem.getName());
        return rowview;
    }
}

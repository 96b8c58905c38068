/*
 * Shows the PDF user manual for the current user's role. On activity creation it reads the first
 * stored User and takes user_role_id from its details JSON. It then looks for
 * manual_pdf_<role>.pdf under the application's private folder in .LMSFOLDER, and renders that
 * file in the PDFView if it exists. Otherwise it posts the role to the manual web service, treats
 * the reply's "response" field as a download URL, and saves the file to the same path. It renders
 * the file once the download completes. The progress bar is visible while either network call is
 * running.
 */
package com.galteria.ais.studentsection.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.barteksc.pdfviewer.PDFView;
import com.galteria.ais.MainApplicationClass;
import com.galteria.ais.R;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.studentsection.StudentNavigationActivity;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualFragment extends Fragment {


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View parentview;
    private PDFView pdfView;
    private JSONObject postJson;
    private File manual_directory;
    private ProgressBar progressbar;
    private JSONObject detailsjson;
    private User userobject;
    private ProgressBar progressBar;
    private MainApplicationClass appCtx;

    public ManualFragment() {
        // Required empty public constructor
    }

    /**
     * The two strings travel in the arguments Bundle, so they survive fragment re-creation, and
     * onCreate reads them back.
     */
    public static ManualFragment newInstance(String param1, String param2) {
        ManualFragment fragment = new ManualFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentview = inflater.inflate(R.layout.fragment_manual_fragement, container, false);
        // The host activity must be a StudentNavigationActivity; any other host fails the cast.
        // This call shows its menu and top bar.
        if(getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
            ((StudentNavigationActivity) getActivity()).appbarlayout1.setVisibility(View.VISIBLE);
            ((StudentNavigationActivity) getActivity()).gap_overtop.setVisibility(View.VISIBLE);
        }
        return parentview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the first stored User row is read. With an empty table userobject stays null, and
        // no manual is shown.
        List<User> userlist = new Select().from(User.class).execute();
        if(userlist.size() >= 1){
            userobject = userlist.get(0);
        }

        // The Application object must be a MainApplicationClass, because its privatefolder is the
        // root for the manual file.
        appCtx = (MainApplicationClass) getActivity().getApplication();
        progressbar = parentview.findViewById(R.id.progressBar);
        pdfView = parentview.findViewById(R.id.pdfView);
        // Both views are looked up before this return. When there is no user, the fragment keeps
        // an empty layout and makes no request.
        if (userobject == null) return;
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postJson = new JSONObject();
        try {
            // The request body is a single JSON field. For example, role "3" gives
            // {"user_type":"3"}.
            postJson.put("user_type", detailsjson.getString("user_role_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The folder path is lowercased before the suffix is added, and ManualPdfDownload
            // writes into the same lowercased folder. For example, role "3" gives <privatefolder,
            // lowercased>/.LMSFOLDER/manual_pdf_3.pdf. That is the file whose existence is checked
            // both here and after a download.
            manual_directory= new File(appCtx.privatefolder.getAbsolutePath().toLowerCase()+"/.LMSFOLDER"+"/manual_pdf_"+detailsjson.getString("user_role_id")+".pdf");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A stored file is reused, so the server is consulted only while no manual exists for this
        // role.
        if (manual_directory != null && manual_directory.exists()){

            if(progressbar!=null) progressbar.setVisibility(View.GONE);
            // The manual renders as a vertical scroll starting on the first page, with double-tap
            // zoom and no annotations, password or scroll handle.
            pdfView.fromFile(manual_directory)
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .enableAnnotationRendering(false)
                    .password(null)
                    .scrollHandle(null)
                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                    // spacing between pages in dp. To define spacing color, set view background
                    .spacing(0)
                    .load();
        }else {
            // Manual not stored yet: ask the server for its download address
            if (progressbar != null) progressbar.setVisibility(View.VISIBLE);
            AndroidNetworking.post("https://learning-portal.example/ais_webservice_app/appmanual")
                    .addBodyParameter("data_json", postJson.toString().trim())
                    .setTag("test")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            if (progressbar != null) progressbar.setVisibility(View.GONE);
                            try {
                                // Success is compared case-insensitively. Any other value only
                                // hides the progress bar, and nothing is shown.
                                if (response.getString("success").equalsIgnoreCase("1")) {
                                    // The file name is built the same way as manual_directory, so
                                    // the check after the download finds this file.
                                    ManualPdfDownload(response.getString("response"), "manual_pdf_" + detailsjson.getString("user_role_id") + ".pdf");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (progressbar != null) progressbar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Downloads url into the .LMSFOLDER folder as name, then renders manual_directory if it now
     * exists. The name must match manual_directory's file name, or the completed download is not
     * displayed. This method relies on appCtx and manual_directory, which onActivityCreated sets
     * first.
     */
    private void ManualPdfDownload(String url, String name){
        if(progressbar!=null)progressbar.setVisibility(View.VISIBLE);
        AndroidNetworking.download(url,appCtx.privatefolder.getAbsolutePath().toLowerCase()+"/.LMSFOLDER",name)
                .setTag("downloadTest")
                .setPriority(Priority.HIGH)
                .build()
                .setDownloadProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(long bytesDownloaded, long totalBytes) {
                    }
                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        if(progressbar!=null)progressbar.setVisibility(View.GONE);
                        if (manual_directory != null && manual_directory.exists()){
                            pdfView.fromFile(manual_directory)
                                    .enableSwipe(true) // allows to block changing pages using swipe
                                    .swipeHorizontal(false)
                                    .enableDoubletap(true)
                                    .defaultPage(0)
                                    .enableAnnotationRendering(false)
                                    .password(null)
                                    .scrollHandle(null)
                                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                                    // spacing between pages in dp. To define spacing color, set view background
                                    .spacing(0)
                                    .load();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // On a failed download the bar is hidden and the view stays blank. The
                        // next onActivityCreated will request the URL again, because no file
                        // exists.
                        if(progressbar!=null)progressbar.setVisibility(View.GONE);

                    }
                });
    }




    /**
     * Writes the message to the log under the tag "Report" and shows it as a short toast.
     */
    private void _m(String msg){
        Log.i("Report","Report:"+msg);
        Toast.makeText(getActivity(), ""+msg, Toast.LENGTH_SHORT).show();
    }
}

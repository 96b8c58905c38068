/*
 * Shows one assignment's name, trainer, course and creation date, all read from the JSON text held
 * in attendence_report_id. It lets the student download the attached file and open it in a viewer,
 * and pick a file of their own to upload with a comment. attendence_report_id must be set before
 * onActivityCreated runs, because that method parses it and wires every button. A pick returns
 * through onActivityResult, which stores a local path in filepath. The upload button goes ahead
 * only when filepath and the comment are both non-empty, and sends the file with a JSON part built
 * from the stored user details. The host activity must be a StudentNavigationActivity, since
 * several steps cast to it.
 */
package com.galteria.ais.studentsection.fragements;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.ais.R;
import com.galteria.ais.data.mLog;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.mToast;
import com.galteria.ais.studentsection.Models.AssignmentModel;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.supportclass.MyUtility;
import com.yalantis.ucrop.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AssmentDetailsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG ="newtag" ;
    /**
     * Ties the picker started by the browse button to its result in onActivityResult.
     */
    private static final int PICKFILE_REQUEST_CODE =11 ;
    /**
     * These MIME types are passed as EXTRA_MIME_TYPES to narrow what the picker offers.
     */
    public static final String PDF = "application/pdf";
    public static final String DOC = "application/msword";
    public static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public static final String IMAGEPRO = "image/*";
    TextView fileNameTV;
    View parentview;
    EditText comment;
    String media_org_name;
    Intent intent;

    /**
     * Set from outside before the view is built; its assmentname.assignments JSON text feeds every
     * detail shown and the assignment_id sent on upload.
     */
    public AssignmentModel attendence_report_id;
    /**
     * detailsjson is parsed from the stored user and supplies userid and userprofileid for the
     * upload payload.
     */
    private JSONObject js1,detailsjson;
    ProgressBar progressBar;
    private String mParam1;
    private String mParam2;
    private User userobject;
    private JSONObject assmentname;
    private OnFragmentInteractionListener mListener;
    private String media_disk_path_relative;
    /**
     * Starts empty so the upload button refuses until a file has been picked; onActivityResult
     * sets it to a local file path.
     */
    private String filepath="";

    public AssmentDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AssmentDetailsFragment.
     */
    public static AssmentDetailsFragment newInstance(String param1, String param2) {
        AssmentDetailsFragment fragment = new AssmentDetailsFragment();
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
        parentview= inflater.inflate(R.layout.fragment_assmentdetails_fragement, container, false);
        // showmenu is called only while the fragment is attached, since getActivity is null
        // otherwise.
        if (getActivity()!=null)
            ((StudentNavigationActivity)getActivity()).showmenu();
        return parentview ;
    }

    public void onButtonPressed(Uri uri) {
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Takes the first stored User row; get(0) throws if none exists, so a user must be saved
        // before this fragment opens.
        userobject= (User) new Select().from(User.class).execute().get(0);
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parentview.findViewById(R.id.back_btn_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity()!=null)
                    ((StudentNavigationActivity)getActivity()).onBackPressed();
            }
        });
        try {
            assmentname=new JSONObject(attendence_report_id.assmentname.assignments);
        } catch (JSONException e) {

        }


        // Each detail field is read in its own try, so a missing key leaves only that one view
        // unset.
        try {
            TextView txv = parentview.findViewById(R.id.assessment_name);
            txv.setText(assmentname.getString("assignment_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            TextView txv = parentview.findViewById(R.id.trainer_name);
            txv.setText(assmentname.getString("user_fullname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            TextView txv = parentview.findViewById(R.id.course_name);
            txv.setText(assmentname.getString("course_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The single-letter H, m and s accept one- or two-digit hour, minute and second; the
            // date part is re-emitted as day.month.year with dots.
            SimpleDateFormat sp=new SimpleDateFormat("yyyy-MM-dd H:m:s");
            SimpleDateFormat toformat=new SimpleDateFormat("dd.MM.yyyy");
            String date=assmentname.getString("created_at");
            Date d1=null;
            try {
                d1 = sp.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing fails, d1 stays null and title_two keeps whatever text the layout gave
            // it.
            if (d1!=null) {
                String d2 = toformat.format(d1);
                TextView txv = parentview.findViewById(R.id.title_two);
                txv.setText(String.format("Assignment Creation Date : %s ", d2));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fileNameTV= parentview.findViewById(R.id.editText);
        comment= parentview.findViewById(R.id.editText3);
        progressBar= parentview.findViewById(R.id.progressBar);


        // The file name and URL are read again on each tap; fileNameOnly strips any directory
        // parts, so the download lands directly in the app's external files directory.
        parentview.findViewById(R.id.materialButton).setOnClickListener(view -> {
             try {
                media_org_name=fileNameOnly(assmentname.getString("media_org_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                media_disk_path_relative=assmentname.getString("media_disk_path_relative");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The button stays hidden while progressBar5 shows, so it can't be tapped again until
            // one of the download callbacks restores it.
            parentview.findViewById(R.id.materialButton).setVisibility(View.INVISIBLE);
            parentview.findViewById(R.id.progressBar5).setVisibility(View.VISIBLE);

            mToast.showToast(getContext(),"Downloading Please wait.");
            // This app-specific external directory is rebuilt in onDownloadComplete to locate the
            // saved file, so both paths must stay in step.
            String downloadDir = getContext().getExternalFilesDir(null).getAbsolutePath().toString();
            AndroidNetworking.download(media_disk_path_relative,downloadDir,media_org_name)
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
                            parentview.findViewById(R.id.materialButton).setVisibility(View.VISIBLE);
                            parentview.findViewById(R.id.progressBar5).setVisibility(View.INVISIBLE);
                            mToast.showToast(getContext(),"File Downloaded In your phone.");
                            // The path is formed from the same directory and media_org_name given
                            // to the download call, so a change to either must be matched here.
                            File file=new File(getContext().getExternalFilesDir(null).getAbsolutePath()+"/"+media_org_name);
                            if (file.exists()) {
                                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                                    Uri fileUri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".provider", file);
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(fileUri);
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(intent);
                                }
                                else {
                                    Uri fileUri = FileProvider.getUriForFile(getContext(), getActivity().getPackageName()+".provider", file);
                                    intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setFlags(
                                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.setDataAndType(fileUri,"application/*");
                                    intent= Intent.createChooser(intent,"Open File");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }

                        }
                        @Override
                        public void onError(ANError error) {
                            parentview.findViewById(R.id.materialButton).setVisibility(View.VISIBLE);
                            parentview.findViewById(R.id.progressBar5).setVisibility(View.INVISIBLE);
                            // The library's error message is appended straight after the fixed
                            // text.
                            mToast.showToast(getContext(),"Download error , Please retry"+error.getMessage());
                        }
                    });
        });



        //click to browse file
        parentview.findViewById(R.id.browse).setOnClickListener(view -> {
            // The result comes back to onActivityResult under PICKFILE_REQUEST_CODE.
            startActivityForResult(getCustomFileChooserIntent(DOC, PDF, DOCX, IMAGEPRO), PICKFILE_REQUEST_CODE);
        });
        parentview.findViewById(R.id.upload).setOnClickListener(view -> {
            String coment=comment.getText().toString();
            // The file is checked before the comment, so the toast names whichever one is missing
            // first.
            if (!TextUtils.isEmpty(filepath)) {
                if (coment.length()>0) {
                    uploadFile(coment,filepath);
                    hideKeyboard(getActivity());
                }
                else {
                    mToast.showToast(getContext(),"please enter your comment");
                }
            }
            else {
                mToast.showToast(getContext(),"please choose a file");
            }
        });
    }

    /**
     * Static and needs only an activity; it is called right after the upload is started.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Animates the bar's progress property from its current value to progressTo over 500 ms,
     * slowing toward the end.
     */
    private void setProgressAnimate(ProgressBar pb, int progressTo)
    {
        ObjectAnimator animation = ObjectAnimator.ofInt(pb, "progress", pb.getProgress(), progressTo);
        animation.setDuration(500);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }
    private void uploadFile(String coment,String filepath) {
        // Posts the work to the UI thread because uploadStudentAssignment changes views before it
        // starts the request.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadStudentAssignment(filepath,coment);
            }
        });
    }
    private void uploadStudentAssignment(String filepath,String coment){
        // The upload button stays hidden until the response or error callback shows it again.
        parentview.findViewById(R.id.upload).setVisibility(View.INVISIBLE);
        // Each value is turned into a string by prefixing it with an empty string; a missing key
        // is skipped by its empty catch and simply absent from data_json.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("user_id",""+detailsjson.getString("userid"));
        } catch (JSONException e) {

        }
        try {
            jsonObject.put("assignment_id",""+assmentname.getString("assignment_id"));
        } catch (JSONException e) {

        }
        try {
            jsonObject.put("user_profile_id",""+detailsjson.getString("userprofileid"));
        } catch (JSONException e) {

        }
        try {
            jsonObject.put("assignment_comment",""+coment);
        } catch (JSONException e) {

        }

        ((StudentNavigationActivity)getActivity()).stopHandler();

        File file = new File( filepath );
        file.exists();
        parentview.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // The spinner is hidden after 2000 ms whether or not the request has finished; both
        // callbacks also hide it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                parentview.findViewById(R.id.progressBar).setVisibility(View.GONE);
            }
        },2000);
        //upload the file to the server account
        AndroidNetworking.upload(MyUtility.ACCESSMENTUPLOAD)
                .addMultipartFile( "file_path", file )
                .addMultipartParameter( "data_json", jsonObject.toString())
                .setTag( "uploadTest" )
                .setPriority( Priority.HIGH )
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Returns early once the fragment is detached, since the UI updates below
                        // need its activity and context.
                        if (getActivity() == null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parentview.findViewById(R.id.progressBar).setVisibility(View.GONE);
                                parentview.findViewById(R.id.progressBar5).setVisibility(View.GONE);
                                parentview.findViewById(R.id.progressBar).setVisibility(View.GONE);
                                parentview.findViewById(R.id.upload).setVisibility(View.VISIBLE);
                                try {
                                    // Whatever the reply's "error" field holds is shown as a
                                    // toast; if the key is absent, no toast appears.
                                    String error=response.getString("error");
                                    mToast.showToast(getContext(),error);
                                } catch (JSONException e) {

                                }
                                progressBar.setVisibility(View.GONE);
                            }
                        });                        }

                    @Override
                    public void onError(ANError anError) {
                        // Same detach guard as the success path; views are restored and a fixed
                        // retry message is shown.
                        if (getActivity() == null)
                            return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parentview.findViewById(R.id.progressBar5).setVisibility(View.GONE);
                                parentview.findViewById(R.id.progressBar).setVisibility(View.GONE);
                                parentview.findViewById(R.id.upload).setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                mToast.showToast(getContext(),"Error in network , Please retry.");
                            }
                        });
                    }
                } );
    }
    /**
     * Logs the message under a fixed tag and shows it as a short toast.
     */
    private void logAndToast( String msg )
    {
        Log.i( "Assignmentupload", "Assignmentupload:" + msg );
        Toast.makeText( getActivity(), msg, Toast.LENGTH_SHORT ).show();
    }
    public static Intent getCustomFileChooserIntent(String... mimeTypes)
    {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if ( requestCode == PICKFILE_REQUEST_CODE && resultCode == Activity.RESULT_OK )
        {
            Uri uri = data.getData();
            String filePath = uri.toString();
            String displayName = null;
            File myFile = new File(filePath);
            if (filePath.startsWith("content://")) {
                Cursor cursor = null;
                try {
                    cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        displayName = fileNameOnly(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (filePath.startsWith("file://")) {
                displayName = myFile.getName();
            }
            // From Android 8.1 the picked content is copied into the cache directory under its
            // display name and that copy's path is used. Earlier versions resolve a path through
            // FileUtils.getPath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                DocumentsContract.getDocumentId(uri);
                try {
                    InputStream stream = getActivity().getContentResolver().openInputStream(uri);
                    // displayName was passed through fileNameOnly, so the copy stays directly
                    // inside the cache directory.
                    File cachedFile = new File(getActivity().getCacheDir().getAbsolutePath() + "/" + displayName);
                    writeFile(stream, cachedFile);
                    String mFilePath = cachedFile.getAbsolutePath();
                    filepath=mFilePath;
                    if (TextUtils.isEmpty(mFilePath)
                            || TextUtils.isEmpty(displayName)) {
                        mToast.showToast(getContext(),"error in choosing file ");
                    } else {
                        fileNameTV.setText(displayName);
                    }
                } catch (FileNotFoundException e) {
                }
            } else {
                    filepath = FileUtils.getPath(getContext(), uri);
                    mLog.i(TAG,"file path : "+filepath);
                    mLog.i(TAG,"file name: "+displayName);
                if (TextUtils.isEmpty(filepath)
                        || TextUtils.isEmpty(displayName)) {
                    mToast.showToast(getContext(),"error in choosing file ");
                } else {
                    fileNameTV.setText(displayName);
                }
            }
        }
    }
    /**
     * Copies in 1024-byte chunks until read returns zero or less, and closes both streams in
     * finally. Exceptions are only printed, so a failed copy can leave a partial file behind.
     */
    void writeFile( InputStream sourceStream, File saveFile){

        OutputStream outStream = null;

        try {
            outStream = new FileOutputStream(saveFile);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = sourceStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
                sourceStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Copies the URI's content into a "CACHE" folder under the external files directory, creating
     * it when needed. It returns the new path, or null when no stream opens or the folder can't be
     * made.
     */
    private String writeFileContent(final Uri uri) throws IOException {
        String destinationPath=null;
        InputStream is = getActivity().getContentResolver().openInputStream(uri);
        if( is != null  ) {
            File rootDataDir = getContext().getExternalFilesDir(null);
            File fileToDir = new File(rootDataDir, "CACHE");
            boolean success = fileToDir.exists();
            if( !success ){
                success = fileToDir.mkdirs();
            }
            if( success ) {
                destinationPath = fileToDir.getAbsolutePath() + "/" + fileNameOnly(getFileDisplayName(uri));
                OutputStream fos = new FileOutputStream(destinationPath);
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
                fos.flush();
                fos.close();
            }
            else {
                is.close();
            }
        }
        return destinationPath;
    }
    /**
     * Keeps only the last path segment, so "docs/a/report.pdf" becomes "report.pdf". "." and ".."
     * become "" and null stays null, so a name from the server or a provider can't point outside
     * the target directory.
     */
    private static String fileNameOnly(String name) {
        if (name == null) {
            return null;
        }
        String base = new File(name).getName();
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }
    /**
     * The try-with-resources closes the cursor; the method returns null when the query yields no
     * row.
     */
    private String getFileDisplayName(final Uri uri){
        String displayName = null;
        try(Cursor cursor = getActivity().getContentResolver()
                .query(uri, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                displayName = cursor
                        .getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                Log.i("", "Display Name {}" + displayName);
            }
        }
        return displayName;
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shows a progress dialog, copies the URI's content with writeFileContent on a background
     * thread, and logs the resulting path. The dialog is built from getContext() when the task is
     * constructed, so the fragment must be attached by then.
     */
    class CopyFileToAppDirTask extends AsyncTask<Uri, Void, String> {
        private ProgressDialog mProgressDialog = new ProgressDialog(getContext());

        private CopyFileToAppDirTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Please Wait..");
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(final Uri... params) {
            try {
                // Only the first URI passed in is copied; an IOException is logged and the task
                // yields null.
                return writeFileContent(params[0]);
            } catch (IOException e) {
                Log.d("", "Failed to copy file {}" +  e.getMessage());
            }
            return null;

        }

        @Override
        protected void onPostExecute(final String result) {
            mProgressDialog.dismiss();
            if (result != null) {
                Log.d("", "Cached file path {}" + result);
            } else {
                Log.d("", "Writing failed {}");
            }
        }
    }
}

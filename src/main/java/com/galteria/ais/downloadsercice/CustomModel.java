package com.galteria.ais.downloadsercice;

/**
 * Process-wide holder of two callbacks: the screen that starts its work once the network is
 * there, and the home screen that redraws its course list.
 */
public class CustomModel {
    private static final CustomModel mInstance = new CustomModel();
    private CheckInternetandstartProcess mListener;
    public ShowListInsideHome mShowListInsideHome;

    public interface CheckInternetandstartProcess {
        void stateChanged();
    }

    public interface ShowListInsideHome {
        void showCourseInside();
    }

    public static CustomModel getInstance() {
        return mInstance;
    }

    public void setListener(CheckInternetandstartProcess listener) {
        mListener = listener;
    }

    /**
     * Tells the registered listener, if any, that the network is there.
     */
    public void changeState() {
        if (mListener != null) {
            mListener.stateChanged();
        }
    }
}

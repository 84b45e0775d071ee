/*
 * Callbacks FeedbackPresenter uses to report submit and photo-upload results.
 */
package master.goopai.com.masters.main.mine.view;

public interface FeedbackView {
    void setLoading(boolean isShowHint);
    void showError(String error);
    void onSubmitSuccess();
    void onImagesUploaded(String img);
    void onUploadFailed();
}

// Stand-in for EasyImage's DefaultCallback: a small working replacement written from this app's callers.
package pl.aprilapps.easyphotopicker;

/** Callbacks with an empty default for cancelling. */
public abstract class DefaultCallback implements EasyImage.Callbacks {
    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}

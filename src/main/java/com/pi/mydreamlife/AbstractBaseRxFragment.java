/*
 * Gives fragments a stream of their lifecycle events: each callback pushes its FragmentEvent into
 * one subject, and the RxLifecycle transformers watch that subject to end subscriptions. Creation
 * events are pushed after the super call and teardown events before it, so a stream ending on
 * PAUSE or DESTROY_VIEW stops while the fragment still holds its state and views. Also holds
 * helpers for the host activity, the root view's enabled state, analytics and switching off
 * transition animations.
 */
package com.pi.mydreamlife;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pi.mydreamlife.utils.AnalyticsManager;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of every fragment. It emits its lifecycle as FragmentEvents, so a stream composed with
 * bindUntilEvent ends when that event comes.
 *
 * @param <T> the activity that hosts this fragment
 */
public abstract class AbstractBaseRxFragment<T extends AbstractBaseRxAppCompatActivity> extends Fragment
        implements LifecycleProvider<FragmentEvent> {

    /**
     * A BehaviorSubject replays the latest event to a new subscriber, so a binding made mid-life
     * knows the current state.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * When true, this fragment enters and leaves without a transition animation.
     */
    protected boolean disableFragmentAnimations = false;

    /**
     * Subclasses here call it from their own onViewCreated; the base class never calls it.
     */
    protected abstract void initializeViews(View view);

    protected abstract String getFragmentTitle(Context context);

    /**
     * An unchecked cast: a host of another type fails only where the result is used as T, and a
     * detached fragment gets null.
     */
    @SuppressWarnings("unchecked")
    public T getParentActivity() {
        return (T) getActivity();
    }

    /**
     * Only the root view is toggled; subclasses that must disable their inputs override this.
     */
    protected void setViewsEnabled(boolean enabled) {
        if (getView() != null) {
            getView().setEnabled(enabled);
        }
    }

    protected void logScreenToAnalytics(String screenName) {
        // Relies on AnalyticsManager.init having run in the Application.
        AnalyticsManager.instance.reportScreenView(screenName);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (disableFragmentAnimations) {
            // A zero-length 1-to-1 alpha animation replaces the transaction's transition, so the
            // fragment shows or leaves at once with no visible change.
            Animation none = new AlphaAnimation(1f, 1f);
            none.setDuration(0);
            return none;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    //region: LifecycleProvider

    @NonNull
    @Override
    public final Observable<FragmentEvent> lifecycle() {
        // hide() keeps callers from casting back to the subject and pushing events.
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public final <E> LifecycleTransformer<E> bindUntilEvent(@NonNull FragmentEvent event) {
        // The stream ends when exactly this event is next emitted.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public final <E> LifecycleTransformer<E> bindToLifecycle() {
        // The end event follows the latest one: bound after RESUME ends on PAUSE, after START on
        // STOP, after CREATE_VIEW on DESTROY_VIEW.
        return RxLifecycleAndroid.bindFragment(lifecycleSubject);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Emitted from onViewCreated, so subclasses that call super first can bind to DESTROY_VIEW
        // in their setup.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Pushed before super, so streams bound to PAUSE stop before the fragment is paused.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    //endregion
}

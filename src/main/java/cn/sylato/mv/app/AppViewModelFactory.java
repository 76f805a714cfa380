/*
 * Builds the app's view models from one shared factory. getInstance lazily creates the factory,
 * holding the Application and a repository taken from Injection. create checks the requested class
 * against four view model types and passes both objects to the matching constructor.
 * destroyInstance clears the cached factory, so the next getInstance builds a new one with a fresh
 * repository.
 */
package cn.sylato.mv.app;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import cn.sylato.mv.data.DemoRepository;
import cn.sylato.mv.ui.login.LoginViewModel;
import cn.sylato.mv.ui.register.RegisterEmailViewModel;
import cn.sylato.mv.ui.register.RegisterPasswordViewModel;
import cn.sylato.mv.ui.register.RegisterValidateViewModel;

public class AppViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    @SuppressLint("StaticFieldLeak")
    private static volatile AppViewModelFactory INSTANCE;

    private final Application mApplication;
    private final DemoRepository mRepository;

    private AppViewModelFactory(Application application, DemoRepository repository) {
        mApplication = application;
        mRepository = repository;
    }

    public static AppViewModelFactory getInstance(Application application) {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance. Once an instance exists, later application arguments are ignored.
        if (INSTANCE == null) {
            synchronized (AppViewModelFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppViewModelFactory(
                            application,
                            Injection.provideDemoRepository());
                }
            }
        }
        return INSTANCE;
    }

    @NonNull
    @SuppressWarnings("uncheck")
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {


        // isAssignableFrom is true when modelClass is the listed class or a supertype of it. A
        // request for a shared supertype therefore gets the first matching branch, in this order.
        if (modelClass.isAssignableFrom(LoginViewModel.class)) {
            return (T) new LoginViewModel(mApplication, mRepository);
        }else if (modelClass.isAssignableFrom(RegisterEmailViewModel.class)) {
            return (T) new RegisterEmailViewModel(mApplication, mRepository);
        }else if (modelClass.isAssignableFrom(RegisterPasswordViewModel.class)) {
            return (T) new RegisterPasswordViewModel(mApplication, mRepository);
        }else if (modelClass.isAssignableFrom(RegisterValidateViewModel.class)) {
            return (T) new RegisterValidateViewModel(mApplication, mRepository);
        }
        throw new IllegalArgumentException("Unknown ViewModel class: " + modelClass.getName());
    }


    public static void destroyInstance() {
        INSTANCE = null;
    }
}

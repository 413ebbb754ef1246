/*
 * Wires the app's object graph by hand: a builder takes the Application and an ApiModule, and the
 * root component turns the module's network factories into once-per-component providers running
 * from interceptors to OkHttpClient to Retrofit to ClassAttendanceService. The root component also
 * keeps one provider per screen type (one activity and six fragments), each yielding a small
 * factory whose scope object injects that screen. Every screen scope builds a fresh repository and
 * view models around the shared service, then hands the screen a TenoViewModelFactory. All
 * fragments, and the Application, also receive an injector that dispatches by class through the
 * same seven-entry map.
 */
package com.lanrodor.di.component;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.chuckerteam.chucker.api.ChuckerInterceptor;
import com.google.common.collect.ImmutableMap;
import com.lanrodor.TenoContext;
import com.lanrodor.activities.MainActivity;
import com.lanrodor.activities.MainActivity_MembersInjector;
import com.lanrodor.classattendance.AddUpdateStudentFragment;
import com.lanrodor.classattendance.AddUpdateStudentFragment_MembersInjector;
import com.lanrodor.classattendance.AttendanceClassSelectionFragment;
import com.lanrodor.classattendance.AttendanceClassSelectionFragment_MembersInjector;
import com.lanrodor.classattendance.ClassAttendanceHistoryFragment;
import com.lanrodor.classattendance.ClassAttendanceHistoryFragment_MembersInjector;
import com.lanrodor.classattendance.ClassStudentsFragment;
import com.lanrodor.classattendance.ClassStudentsFragment_MembersInjector;
import com.lanrodor.classattendance.MarkAttendanceFragment;
import com.lanrodor.classattendance.MarkAttendanceFragment_MembersInjector;
import com.lanrodor.classattendance.StudentAttendanceHistory;
import com.lanrodor.classattendance.StudentAttendanceHistory_MembersInjector;
import com.lanrodor.classattendance.repository.ClassAttendanceRepository;
import com.lanrodor.classattendance.service.ClassAttendanceService;
import com.lanrodor.classattendance.viewmodel.ClassAttendanceViewModel;
import com.lanrodor.classattendance.viewmodel.TenoViewModelFactory;
import com.lanrodor.commons.viewmodel.TenoViewModel;
import com.lanrodor.di.FragmentModule_ContributeAddUpdateStudentFragment.AddUpdateStudentFragmentSubcomponent;
import com.lanrodor.di.FragmentModule_ContributeAttendanceClassSelectionFragment.AttendanceClassSelectionFragmentSubcomponent;
import com.lanrodor.di.FragmentModule_ContributeClassAttendanceHistoryFragment.ClassAttendanceHistoryFragmentSubcomponent;
import com.lanrodor.di.FragmentModule_ContributeClassStudentsFragment.ClassStudentsFragmentSubcomponent;
import com.lanrodor.di.FragmentModule_ContributeMainActivity.MainActivitySubcomponent;
import com.lanrodor.di.FragmentModule_ContributeMarkAttendanceFragment.MarkAttendanceFragmentSubcomponent;
import com.lanrodor.di.FragmentModule_ContributeStudentAttendanceHistory.StudentAttendanceHistorySubcomponent;
import com.lanrodor.di.module.ApiModule;
import com.lanrodor.di.module.ApiModule_ProvideChuckerInterceptorFactory;
import com.lanrodor.di.module.ApiModule_ProvideClassAttendanceServiceFactory;
import com.lanrodor.di.module.ApiModule_ProvideHeaderInterceptorFactory;
import com.lanrodor.di.module.ApiModule_ProvideLoggingInterceptFactory;
import com.lanrodor.di.module.ApiModule_ProvideOkhttpClientFactory;
import com.lanrodor.di.module.ApiModule_ProvideRetrofitFactory;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * Entry point to the graph; nothing outside can instantiate it, so callers start from builder().
 */
public final class DaggerAppComponent {
  private DaggerAppComponent() {}

  /**
   * Returns a new, empty builder on each call, so separate builders yield fully separate graphs
   * with their own network singletons.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Collects the two required inputs; setters may be called in any order and a repeated call
   * simply replaces the earlier value.
   */
  private static final class Builder implements AppComponent.Builder {
    private Application application;

    private ApiModule apiModule;

    @Override
    public Builder application(Application application) {
      // A null argument fails here with a NullPointerException rather than later inside the graph.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    /**
     * Throws IllegalStateException naming the missing type if either setter was never called, so a
     * half-configured component is never created.
     */
    @Override
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(application, Application.class);
      Preconditions.checkBuilderRequirement(apiModule, ApiModule.class);
      // Argument order here is module first, then application, the reverse of the setter order
      // above.
      return new AppComponentImpl(apiModule, application);
    }
  }

  /**
   * Root scope that owns every shared provider; subcomponent factories keep a reference to it to
   * reach the service provider and the dispatching injector.
   */
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Self-reference captured by the anonymous providers in initialize so each new subcomponent
     * factory is bound to this exact root.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * These seven providers do no caching: every get() builds a new, stateless factory, which is
     * cheap because a factory only stores the root reference.
     */
    private Provider<MainActivitySubcomponent.Factory>
        mainActivitySubcomponentFactoryProvider;

    private Provider<AttendanceClassSelectionFragmentSubcomponent.Factory>
        attendanceClassSelectionFragmentSubcomponentFactoryProvider;

    private Provider<MarkAttendanceFragmentSubcomponent.Factory>
        markAttendanceFragmentSubcomponentFactoryProvider;

    private Provider<ClassAttendanceHistoryFragmentSubcomponent.Factory>
        classAttendanceHistoryFragmentSubcomponentFactoryProvider;

    private Provider<ClassStudentsFragmentSubcomponent.Factory>
        classStudentsFragmentSubcomponentFactoryProvider;

    private Provider<AddUpdateStudentFragmentSubcomponent.Factory>
        addUpdateStudentFragmentSubcomponentFactoryProvider;

    private Provider<StudentAttendanceHistorySubcomponent.Factory>
        studentAttendanceHistorySubcomponentFactoryProvider;

    /**
     * The six network providers below are each wrapped in DoubleCheck, so within one root
     * component each value is built at most once and then reused.
     */
    private Provider<Interceptor> provideHeaderInterceptorProvider;

    private Provider<HttpLoggingInterceptor> provideLoggingInterceptProvider;

    private Provider<ChuckerInterceptor> provideChuckerInterceptorProvider;

    private Provider<OkHttpClient> provideOkhttpClientProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    private Provider<ClassAttendanceService> provideClassAttendanceServiceProvider;

    /**
     * All providers are assigned here before the constructor returns, so no inject call can ever
     * see an unset field.
     */
    private AppComponentImpl(ApiModule apiModuleParam, Application applicationParam) {

      initialize(apiModuleParam, applicationParam);
    }

    /**
     * Builds a new immutable map on every call, keyed by the concrete screen class; the
     * dispatching injector looks up an instance's class here to find which factory to use.
     */
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
        mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
      // The expected size of 7 equals the number of put calls; the raw Provider casts only widen
      // each typed provider to the wildcard value type, and ImmutableMap would throw at build() if
      // a key were listed twice.
      return ImmutableMap
          .<Class<?>, Provider<AndroidInjector.Factory<?>>>
              builderWithExpectedSize(7)
          .put(MainActivity.class, (Provider) mainActivitySubcomponentFactoryProvider)
          .put(
              AttendanceClassSelectionFragment.class,
              (Provider) attendanceClassSelectionFragmentSubcomponentFactoryProvider)
          .put(
              MarkAttendanceFragment.class,
              (Provider) markAttendanceFragmentSubcomponentFactoryProvider)
          .put(
              ClassAttendanceHistoryFragment.class,
              (Provider) classAttendanceHistoryFragmentSubcomponentFactoryProvider)
          .put(
              ClassStudentsFragment.class,
              (Provider) classStudentsFragmentSubcomponentFactoryProvider)
          .put(
              AddUpdateStudentFragment.class,
              (Provider) addUpdateStudentFragmentSubcomponentFactoryProvider)
          .put(
              StudentAttendanceHistory.class,
              (Provider) studentAttendanceHistorySubcomponentFactoryProvider)
          .build();
    }

    /**
     * Creates a fresh DispatchingAndroidInjector each time it is called, so the Application and
     * every injected fragment hold distinct injectors over equivalent maps.
     */
    private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
      // The second map, keyed by class name strings, is always empty, so lookup relies solely on
      // the class-keyed map.
      return DispatchingAndroidInjector_Factory.newInstance(
          mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(), ImmutableMap.<String, Provider<AndroidInjector.Factory<?>>>of());
    }

    /**
     * The assignment order matters for the network chain: each factory captures the current value
     * of the provider fields it is given, so a dependency must be assigned before anything that
     * consumes it, or the consumer would capture null.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ApiModule apiModuleParam, final Application applicationParam) {
      // Each anonymous provider returns a new factory per get(), never a cached one.
      this.mainActivitySubcomponentFactoryProvider =
          new Provider<MainActivitySubcomponent.Factory>() {
            @Override
            public MainActivitySubcomponent.Factory get() {
              return new MainActivitySubcomponentFactory(appComponentImpl);
            }
          };
      this.attendanceClassSelectionFragmentSubcomponentFactoryProvider =
          new Provider<AttendanceClassSelectionFragmentSubcomponent.Factory>() {
            @Override
            public AttendanceClassSelectionFragmentSubcomponent.Factory get() {
              return new AttendanceClassSelectionFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.markAttendanceFragmentSubcomponentFactoryProvider =
          new Provider<MarkAttendanceFragmentSubcomponent.Factory>() {
            @Override
            public MarkAttendanceFragmentSubcomponent.Factory get() {
              return new MarkAttendanceFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.classAttendanceHistoryFragmentSubcomponentFactoryProvider =
          new Provider<ClassAttendanceHistoryFragmentSubcomponent.Factory>() {
            @Override
            public ClassAttendanceHistoryFragmentSubcomponent.Factory get() {
              return new ClassAttendanceHistoryFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.classStudentsFragmentSubcomponentFactoryProvider =
          new Provider<ClassStudentsFragmentSubcomponent.Factory>() {
            @Override
            public ClassStudentsFragmentSubcomponent.Factory get() {
              return new ClassStudentsFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.addUpdateStudentFragmentSubcomponentFactoryProvider =
          new Provider<AddUpdateStudentFragmentSubcomponent.Factory>() {
            @Override
            public AddUpdateStudentFragmentSubcomponent.Factory get() {
              return new AddUpdateStudentFragmentSubcomponentFactory(appComponentImpl);
            }
          };
      this.studentAttendanceHistorySubcomponentFactoryProvider =
          new Provider<StudentAttendanceHistorySubcomponent.Factory>() {
            @Override
            public StudentAttendanceHistorySubcomponent.Factory get() {
              return new StudentAttendanceHistorySubcomponentFactory(appComponentImpl);
            }
          };
      // The three interceptors come first because the OkHttpClient factory below takes their
      // providers as arguments.
      this.provideHeaderInterceptorProvider =
          DoubleCheck.provider(ApiModule_ProvideHeaderInterceptorFactory.create(apiModuleParam));
      this.provideLoggingInterceptProvider =
          DoubleCheck.provider(ApiModule_ProvideLoggingInterceptFactory.create(apiModuleParam));
      this.provideChuckerInterceptorProvider =
          DoubleCheck.provider(ApiModule_ProvideChuckerInterceptorFactory.create(apiModuleParam));
      // Depends on the three interceptor providers already assigned above; swapping this block
      // above them would pass null providers into the factory.
      this.provideOkhttpClientProvider =
          DoubleCheck.provider(
              ApiModule_ProvideOkhttpClientFactory.create(
                  apiModuleParam,
                  provideHeaderInterceptorProvider,
                  provideLoggingInterceptProvider,
                  provideChuckerInterceptorProvider));
      // Reuses the single memoized OkHttpClient, so every Retrofit call shares one client and its
      // interceptors.
      this.provideRetrofitProvider =
          DoubleCheck.provider(
              ApiModule_ProvideRetrofitFactory.create(apiModuleParam, provideOkhttpClientProvider));
      // Last link of the chain. The first get() on this provider builds Retrofit, which builds
      // OkHttpClient, which builds the three interceptors; later get() calls, from any screen,
      // return the same service without rebuilding anything.
      this.provideClassAttendanceServiceProvider =
          DoubleCheck.provider(
              ApiModule_ProvideClassAttendanceServiceFactory.create(
                  apiModuleParam, provideRetrofitProvider));
    }

    /**
     * Public injection point for the Application object; the component itself is created earlier
     * through the builder.
     */
    @Override
    public void inject(TenoContext tenoContext) {
      injectTenoContext(tenoContext);
    }

    private TenoContext injectTenoContext(TenoContext instance) {
      // Gives the Application a dispatching injector, which is how activities and fragments later
      // obtain their own scoped injectors through the seven-entry map.
      DaggerApplication_MembersInjector.injectAndroidInjector(
          instance, dispatchingAndroidInjectorOfObject());
      return instance;
    }
  }

  /**
   * Produces a per-activity scope; it carries only the root reference, so creating one per
   * activity instance is inexpensive.
   */
  private static final class MainActivitySubcomponentFactory
      implements MainActivitySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MainActivitySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MainActivitySubcomponent create(MainActivity mainActivity) {
      // Rejects a null activity with a NullPointerException; the activity itself is not stored
      // afterwards.
      Preconditions.checkNotNull(mainActivity);
      return new MainActivitySubcomponentImpl(mainActivity);
    }

    /**
     * Declared as an inner (non-static) class so its methods can read the enclosing factory's root
     * reference directly.
     */
    private final class MainActivitySubcomponentImpl implements MainActivitySubcomponent {
      private final MainActivitySubcomponentImpl mainActivitySubcomponentImpl = this;

      /**
       * The activity argument is accepted but not kept; nothing in this scope depends on the
       * instance being injected.
       */
      private MainActivitySubcomponentImpl(MainActivity mainActivity) {


      }

      /**
       * Builds a new repository on every call, but each one wraps the same memoized service from
       * the root.
       */
      private ClassAttendanceRepository classAttendanceRepository() {
        return new ClassAttendanceRepository(
            appComponentImpl.provideClassAttendanceServiceProvider.get());
      }

      private ClassAttendanceViewModel classAttendanceViewModel() {
        return new ClassAttendanceViewModel(classAttendanceRepository());
      }

      /**
       * Two-entry map from view model class to instance; both instances are new on each call, so a
       * factory built later holds different objects than one built earlier.
       */
      private Map<Class<?>, ViewModel> mapOfClassOfAndViewModel() {
        return ImmutableMap.<Class<?>, ViewModel>of(ClassAttendanceViewModel.class, (ViewModel) classAttendanceViewModel(), TenoViewModel.class, (ViewModel) new TenoViewModel());
      }

      /**
       * Wraps the freshly built map, so the factory hands out the exact instances created for this
       * injection.
       */
      private TenoViewModelFactory tenoViewModelFactory() {
        return new TenoViewModelFactory(mapOfClassOfAndViewModel());
      }

      @Override
      public void inject(MainActivity mainActivity) {
        injectMainActivity(mainActivity);
      }

      private MainActivity injectMainActivity(MainActivity instance) {
        // The activity receives only the view model factory; unlike the fragments below it gets no
        // dispatching injector from this scope.
        MainActivity_MembersInjector.injectTenoViewModelFactory(instance, tenoViewModelFactory());
        return instance;
      }
    }
  }

  /**
   * Same shape as the activity factory: holds the root, rejects null, and returns a new scope for
   * each fragment instance.
   */
  private static final class AttendanceClassSelectionFragmentSubcomponentFactory
      implements AttendanceClassSelectionFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AttendanceClassSelectionFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AttendanceClassSelectionFragmentSubcomponent create(AttendanceClassSelectionFragment attendanceClassSelectionFragment) {
      Preconditions.checkNotNull(attendanceClassSelectionFragment);
      return new AttendanceClassSelectionFragmentSubcomponentImpl(attendanceClassSelectionFragment);
    }

    /**
     * Inner class, so every method reaches the shared service through the enclosing factory's root
     * reference.
     */
    private final class AttendanceClassSelectionFragmentSubcomponentImpl implements AttendanceClassSelectionFragmentSubcomponent {
      private final AttendanceClassSelectionFragmentSubcomponentImpl attendanceClassSelectionFragmentSubcomponentImpl = this;

      private AttendanceClassSelectionFragmentSubcomponentImpl(AttendanceClassSelectionFragment attendanceClassSelectionFragment) {


      }

      /**
       * A new repository per call, each backed by the one shared service.
       */
      private ClassAttendanceRepository classAttendanceRepository() {
        return new ClassAttendanceRepository(
            appComponentImpl.provideClassAttendanceServiceProvider.get());
      }

      private ClassAttendanceViewModel classAttendanceViewModel() {
        return new ClassAttendanceViewModel(classAttendanceRepository());
      }

      /**
       * Contains a second ClassAttendanceViewModel and a new TenoViewModel, separate from the
       * instance injected directly into the fragment.
       */
      private Map<Class<?>, ViewModel> mapOfClassOfAndViewModel() {
        return ImmutableMap.<Class<?>, ViewModel>of(ClassAttendanceViewModel.class, (ViewModel) classAttendanceViewModel(), TenoViewModel.class, (ViewModel) new TenoViewModel());
      }

      private TenoViewModelFactory tenoViewModelFactory() {
        return new TenoViewModelFactory(mapOfClassOfAndViewModel());
      }

      @Override
      public void inject(AttendanceClassSelectionFragment attendanceClassSelectionFragment) {
        injectAttendanceClassSelectionFragment(attendanceClassSelectionFragment);
      }

      private AttendanceClassSelectionFragment injectAttendanceClassSelectionFragment(AttendanceClassSelectionFragment instance) {
        // Supplies a dispatching injector so child fragments whose classes appear in the root map
        // can be injected from this fragment.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
        // classAttendanceViewModel() runs again in the next step inside the factory, so the
        // fragment ends up with two distinct ClassAttendanceViewModel objects, each with its own
        // repository, over one shared service.
        AttendanceClassSelectionFragment_MembersInjector.injectClassAttendanceViewModel(instance, classAttendanceViewModel());
        AttendanceClassSelectionFragment_MembersInjector.injectTenoViewModelFactory(instance, tenoViewModelFactory());
        return instance;
      }
    }
  }

  /**
   * Factory for the mark-attendance screen scope; behaves like the other fragment factories.
   */
  private static final class MarkAttendanceFragmentSubcomponentFactory
      implements MarkAttendanceFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private MarkAttendanceFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public MarkAttendanceFragmentSubcomponent create(MarkAttendanceFragment markAttendanceFragment) {
      // Fails fast on null with a NullPointerException before any scope object is created.
      Preconditions.checkNotNull(markAttendanceFragment);
      return new MarkAttendanceFragmentSubcomponentImpl(markAttendanceFragment);
    }

    private final class MarkAttendanceFragmentSubcomponentImpl implements MarkAttendanceFragmentSubcomponent {
      private final MarkAttendanceFragmentSubcomponentImpl markAttendanceFragmentSubcomponentImpl = this;

      private MarkAttendanceFragmentSubcomponentImpl(MarkAttendanceFragment markAttendanceFragment) {


      }

      /**
       * Fresh repository per call over the shared service, as in every other scope.
       */
      private ClassAttendanceRepository classAttendanceRepository() {
        return new ClassAttendanceRepository(
            appComponentImpl.provideClassAttendanceServiceProvider.get());
      }

      private ClassAttendanceViewModel classAttendanceViewModel() {
        return new ClassAttendanceViewModel(classAttendanceRepository());
      }

      /**
       * Each call yields new instances, never cached ones, so repeated injections do not share
       * view models.
       */
      private Map<Class<?>, ViewModel> mapOfClassOfAndViewModel() {
        return ImmutableMap.<Class<?>, ViewModel>of(ClassAttendanceViewModel.class, (ViewModel) classAttendanceViewModel(), TenoViewModel.class, (ViewModel) new TenoViewModel());
      }

      private TenoViewModelFactory tenoViewModelFactory() {
        return new TenoViewModelFactory(mapOfClassOfAndViewModel());
      }

      @Override
      public void inject(MarkAttendanceFragment markAttendanceFragment) {
        injectMarkAttendanceFragment(markAttendanceFragment);
      }

      private MarkAttendanceFragment injectMarkAttendanceFragment(MarkAttendanceFragment instance) {
        // Dispatching injector first, then the direct view model, then the factory; each step
        // builds its own objects, so the steps do not depend on one another.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
        MarkAttendanceFragment_MembersInjector.injectViewModel(instance, classAttendanceViewModel());
        MarkAttendanceFragment_MembersInjector.injectTenoViewModelFactory(instance, tenoViewModelFactory());
        return instance;
      }
    }
  }

  /**
   * Factory for the class history screen scope; holds only the root reference.
   */
  private static final class ClassAttendanceHistoryFragmentSubcomponentFactory
      implements ClassAttendanceHistoryFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ClassAttendanceHistoryFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ClassAttendanceHistoryFragmentSubcomponent create(ClassAttendanceHistoryFragment classAttendanceHistoryFragment) {
      // A null fragment throws NullPointerException here.
      Preconditions.checkNotNull(classAttendanceHistoryFragment);
      return new ClassAttendanceHistoryFragmentSubcomponentImpl(classAttendanceHistoryFragment);
    }

    private final class ClassAttendanceHistoryFragmentSubcomponentImpl implements ClassAttendanceHistoryFragmentSubcomponent {
      private final ClassAttendanceHistoryFragmentSubcomponentImpl classAttendanceHistoryFragmentSubcomponentImpl = this;

      private ClassAttendanceHistoryFragmentSubcomponentImpl(ClassAttendanceHistoryFragment classAttendanceHistoryFragment) {


      }

      /**
       * New repository each call, all sharing the root's single service.
       */
      private ClassAttendanceRepository classAttendanceRepository() {
        return new ClassAttendanceRepository(
            appComponentImpl.provideClassAttendanceServiceProvider.get());
      }

      private ClassAttendanceViewModel classAttendanceViewModel() {
        return new ClassAttendanceViewModel(classAttendanceRepository());
      }

      /**
       * Two fresh entries per call, keyed by view model class.
       */
      private Map<Class<?>, ViewModel> mapOfClassOfAndViewModel() {
        return ImmutableMap.<Class<?>, ViewModel>of(ClassAttendanceViewModel.class, (ViewModel) classAttendanceViewModel(), TenoViewModel.class, (ViewModel) new TenoViewModel());
      }

      private TenoViewModelFactory tenoViewModelFactory() {
        return new TenoViewModelFactory(mapOfClassOfAndViewModel());
      }

      @Override
      public void inject(ClassAttendanceHistoryFragment classAttendanceHistoryFragment) {
        injectClassAttendanceHistoryFragment(classAttendanceHistoryFragment);
      }

      private ClassAttendanceHistoryFragment injectClassAttendanceHistoryFragment(ClassAttendanceHistoryFragment instance) {
        // The factory is injected before the direct view model here, opposite to the sibling
        // fragments; since each call builds independent objects the order has no effect on the
        // result.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
        ClassAttendanceHistoryFragment_MembersInjector.injectTenoViewModelFactory(instance, tenoViewModelFactory());
        ClassAttendanceHistoryFragment_MembersInjector.injectViewModel(instance, classAttendanceViewModel());
        return instance;
      }
    }
  }

  /**
   * Factory for the class students screen scope, identical in behavior to its siblings.
   */
  private static final class ClassStudentsFragmentSubcomponentFactory
      implements ClassStudentsFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private ClassStudentsFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ClassStudentsFragmentSubcomponent create(ClassStudentsFragment classStudentsFragment) {
      // Null input is rejected immediately with a NullPointerException.
      Preconditions.checkNotNull(classStudentsFragment);
      return new ClassStudentsFragmentSubcomponentImpl(classStudentsFragment);
    }

    private final class ClassStudentsFragmentSubcomponentImpl implements ClassStudentsFragmentSubcomponent {
      private final ClassStudentsFragmentSubcomponentImpl classStudentsFragmentSubcomponentImpl = this;

      private ClassStudentsFragmentSubcomponentImpl(ClassStudentsFragment classStudentsFragment) {


      }

      /**
       * Every call creates a repository, but the service inside is always the root's memoized one.
       */
      private ClassAttendanceRepository classAttendanceRepository() {
        return new ClassAttendanceRepository(
            appComponentImpl.provideClassAttendanceServiceProvider.get());
      }

      private ClassAttendanceViewModel classAttendanceViewModel() {
        return new ClassAttendanceViewModel(classAttendanceRepository());
      }

      /**
       * Builds new view model instances each time it is called.
       */
      private Map<Class<?>, ViewModel> mapOfClassOfAndViewModel() {
        return ImmutableMap.<Class<?>, ViewModel>of(ClassAttendanceViewModel.class, (ViewModel) classAttendanceViewModel(), TenoViewModel.class, (ViewModel) new TenoViewModel());
      }

      private TenoViewModelFactory tenoViewModelFactory() {
        return new TenoViewModelFactory(mapOfClassOfAndViewModel());
      }

      @Override
      public void inject(ClassStudentsFragment classStudentsFragment) {
        injectClassStudentsFragment(classStudentsFragment);
      }

      private ClassStudentsFragment injectClassStudentsFragment(ClassStudentsFragment instance) {
        // Same three-step injection: dispatching injector, direct view model, then a factory
        // holding separate instances.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
        ClassStudentsFragment_MembersInjector.injectViewModel(instance, classAttendanceViewModel());
        ClassStudentsFragment_MembersInjector.injectTenoViewModelFactory(instance, tenoViewModelFactory());
        return instance;
      }
    }
  }

  /**
   * Factory for the add/update student screen scope, holding only the root.
   */
  private static final class AddUpdateStudentFragmentSubcomponentFactory
      implements AddUpdateStudentFragmentSubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private AddUpdateStudentFragmentSubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public AddUpdateStudentFragmentSubcomponent create(AddUpdateStudentFragment addUpdateStudentFragment) {
      // Throws NullPointerException on a null fragment before creating the scope.
      Preconditions.checkNotNull(addUpdateStudentFragment);
      return new AddUpdateStudentFragmentSubcomponentImpl(addUpdateStudentFragment);
    }

    private final class AddUpdateStudentFragmentSubcomponentImpl implements AddUpdateStudentFragmentSubcomponent {
      private final AddUpdateStudentFragmentSubcomponentImpl addUpdateStudentFragmentSubcomponentImpl = this;

      private AddUpdateStudentFragmentSubcomponentImpl(AddUpdateStudentFragment addUpdateStudentFragment) {


      }

      /**
       * New repository wrapping the single shared service.
       */
      private ClassAttendanceRepository classAttendanceRepository() {
        return new ClassAttendanceRepository(
            appComponentImpl.provideClassAttendanceServiceProvider.get());
      }

      private ClassAttendanceViewModel classAttendanceViewModel() {
        return new ClassAttendanceViewModel(classAttendanceRepository());
      }

      /**
       * Fresh two-entry map per call; no instance is reused across calls.
       */
      private Map<Class<?>, ViewModel> mapOfClassOfAndViewModel() {
        return ImmutableMap.<Class<?>, ViewModel>of(ClassAttendanceViewModel.class, (ViewModel) classAttendanceViewModel(), TenoViewModel.class, (ViewModel) new TenoViewModel());
      }

      private TenoViewModelFactory tenoViewModelFactory() {
        return new TenoViewModelFactory(mapOfClassOfAndViewModel());
      }

      @Override
      public void inject(AddUpdateStudentFragment addUpdateStudentFragment) {
        injectAddUpdateStudentFragment(addUpdateStudentFragment);
      }

      private AddUpdateStudentFragment injectAddUpdateStudentFragment(AddUpdateStudentFragment instance) {
        // Injected in the same order as the other fragments; the view model injected directly and
        // the one inside the factory are separate objects.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
        AddUpdateStudentFragment_MembersInjector.injectViewModel(instance, classAttendanceViewModel());
        AddUpdateStudentFragment_MembersInjector.injectTenoViewModelFactory(instance, tenoViewModelFactory());
        return instance;
      }
    }
  }

  /**
   * Factory for the per-student history screen scope, the last of the seven entries in the root
   * map.
   */
  private static final class StudentAttendanceHistorySubcomponentFactory
      implements StudentAttendanceHistorySubcomponent.Factory {
    private final AppComponentImpl appComponentImpl;

    private StudentAttendanceHistorySubcomponentFactory(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public StudentAttendanceHistorySubcomponent create(StudentAttendanceHistory studentAttendanceHistory) {
      // Null input causes an immediate NullPointerException.
      Preconditions.checkNotNull(studentAttendanceHistory);
      return new StudentAttendanceHistorySubcomponentImpl(studentAttendanceHistory);
    }

    private final class StudentAttendanceHistorySubcomponentImpl implements StudentAttendanceHistorySubcomponent {
      private final StudentAttendanceHistorySubcomponentImpl studentAttendanceHistorySubcomponentImpl = this;

      private StudentAttendanceHistorySubcomponentImpl(StudentAttendanceHistory studentAttendanceHistory) {


      }

      /**
       * New repository over the root's one service, as in every scope.
       */
      private ClassAttendanceRepository classAttendanceRepository() {
        return new ClassAttendanceRepository(
            appComponentImpl.provideClassAttendanceServiceProvider.get());
      }

      private ClassAttendanceViewModel classAttendanceViewModel() {
        return new ClassAttendanceViewModel(classAttendanceRepository());
      }

      /**
       * Creates new ClassAttendanceViewModel and TenoViewModel instances on each call.
       */
      private Map<Class<?>, ViewModel> mapOfClassOfAndViewModel() {
        return ImmutableMap.<Class<?>, ViewModel>of(ClassAttendanceViewModel.class, (ViewModel) classAttendanceViewModel(), TenoViewModel.class, (ViewModel) new TenoViewModel());
      }

      private TenoViewModelFactory tenoViewModelFactory() {
        return new TenoViewModelFactory(mapOfClassOfAndViewModel());
      }

      @Override
      public void inject(StudentAttendanceHistory studentAttendanceHistory) {
        injectStudentAttendanceHistory(studentAttendanceHistory);
      }

      private StudentAttendanceHistory injectStudentAttendanceHistory(StudentAttendanceHistory instance) {
        // Like every fragment scope, this fragment gets its own dispatching injector plus two
        // independent ClassAttendanceViewModel instances, one direct and one inside the factory.
        DaggerFragment_MembersInjector.injectAndroidInjector(instance, appComponentImpl.dispatchingAndroidInjectorOfObject());
        StudentAttendanceHistory_MembersInjector.injectViewModel(instance, classAttendanceViewModel());
        StudentAttendanceHistory_MembersInjector.injectTenoViewModelFactory(instance, tenoViewModelFactory());
        return instance;
      }
    }
  }
}

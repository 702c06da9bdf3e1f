/*
 * Records, by fully qualified name, which classes use which injection annotations, and at which
 * fields, methods and constructors. It does this by filling collections that the caller passes in.
 * Each map-filling method follows one pattern: look up the inner map for an annotation name in the
 * outer map, create and store it when absent, then put one new set per class name into it. Field
 * entries are plain field names, while method and constructor entries join a name and a parameter
 * type with a colon. The class keeps no state of its own, so the methods can be called in any
 * order, each touching only its argument.
 */
import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import roboguice.fragment.FragmentUtil;

/**
 * Declares no fields and every override returns void, so all output goes into the collections
 * handed to the overrides.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase {

    /**
     * Two annotations are handled here, so one class can appear under both: EstimationActivity
     * gets preferences and taskManager under Inject, and titleView and amountView under
     * InjectView.
     */
    @Override
    public void fillAnnotationClassesAndFieldsNames(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToFieldSet) {
        String annotationClassName = "com.google.inject.Inject";
        // Reusing an inner map that is already present keeps whatever class entries it holds; only
        // the class keys written below are replaced.
        Map<String, Set<String>> mapClassWithInjectionNameToFieldSet = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if (mapClassWithInjectionNameToFieldSet == null) {
            // A null lookup means the annotation has no entry yet, so a fresh map is stored under
            // it before any class is added; without the put, the entries below would go into a map
            // the caller never sees.
            mapClassWithInjectionNameToFieldSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet);
        }
        // Each class gets its own new set, so no two classes share one mutable set even when their
        // contents match, as with EstimationActivity, SumActivity and SpentTodayActivity.
        Set<String> fieldNameSet = new HashSet<String>();
        fieldNameSet.add("preferences");
        fieldNameSet.add("taskManager");
        // put replaces any set already stored for this class name; it does not merge into it.
        mapClassWithInjectionNameToFieldSet.put("net.velnetor.ui.notification.EstimationActivity", fieldNameSet);
        Set<String> fieldNameSet1 = new HashSet<String>();
        fieldNameSet1.add("notificationManager");
        fieldNameSet1.add("preferences");
        fieldNameSet1.add("alarmManager");
        fieldNameSet1.add("context");
        fieldNameSet1.add("themeManager");
        mapClassWithInjectionNameToFieldSet.put("net.velnetor.ui.notification.NotificationHelper", fieldNameSet1);
        Set<String> fieldNameSet2 = new HashSet<String>();
        fieldNameSet2.add("preferences");
        fieldNameSet2.add("taskManager");
        mapClassWithInjectionNameToFieldSet.put("net.velnetor.ui.notification.SumActivity", fieldNameSet2);
        Set<String> fieldNameSet3 = new HashSet<String>();
        fieldNameSet3.add("notificationHelper");
        fieldNameSet3.add("apiConnection");
        mapClassWithInjectionNameToFieldSet.put("net.velnetor.ui.KeyboardActivity", fieldNameSet3);
        Set<String> fieldNameSet4 = new HashSet<String>();
        fieldNameSet4.add("notificationHelper");
        mapClassWithInjectionNameToFieldSet.put("net.velnetor.ui.notification.NotificationReceiver", fieldNameSet4);
        Set<String> fieldNameSet5 = new HashSet<String>();
        fieldNameSet5.add("activity");
        mapClassWithInjectionNameToFieldSet.put("net.velnetor.services.GooglePlayServicesChecker", fieldNameSet5);
        Set<String> fieldNameSet6 = new HashSet<String>();
        fieldNameSet6.add("preferences");
        fieldNameSet6.add("notificationHelper");
        fieldNameSet6.add("apiConnection");
        mapClassWithInjectionNameToFieldSet.put("net.velnetor.ui.AddSpendActivity", fieldNameSet6);
        Set<String> fieldNameSet7 = new HashSet<String>();
        fieldNameSet7.add("preferences");
        fieldNameSet7.add("taskManager");
        mapClassWithInjectionNameToFieldSet.put("net.velnetor.ui.notification.SpentTodayActivity", fieldNameSet7);
        Set<String> fieldNameSet8 = new HashSet<String>();
        fieldNameSet8.add("activity");
        fieldNameSet8.add("servicesChecker");
        mapClassWithInjectionNameToFieldSet.put("net.velnetor.services.GoogleApiConnection", fieldNameSet8);
        Set<String> fieldNameSet9 = new HashSet<String>();
        fieldNameSet9.add("preferences");
        fieldNameSet9.add("themeManager");
        mapClassWithInjectionNameToFieldSet.put("net.velnetor.wearable.SyncDataService", fieldNameSet9);
        // The same local is reassigned for the second annotation, and the lookup-or-create below
        // repeats the pattern against a separate inner map.
        annotationClassName = "roboguice.inject.InjectView";
        Map<String, Set<String>> mapClassWithInjectionNameToFieldSet1 = mapAnnotationToMapClassWithInjectionNameToFieldSet.get(annotationClassName);
        if (mapClassWithInjectionNameToFieldSet1 == null) {
            mapClassWithInjectionNameToFieldSet1 = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToFieldSet.put(annotationClassName, mapClassWithInjectionNameToFieldSet1);
        }
        Set<String> fieldNameSet10 = new HashSet<String>();
        fieldNameSet10.add("titleView");
        fieldNameSet10.add("amountView");
        mapClassWithInjectionNameToFieldSet1.put("net.velnetor.ui.notification.EstimationActivity", fieldNameSet10);
        Set<String> fieldNameSet11 = new HashSet<String>();
        fieldNameSet11.add("titleView");
        fieldNameSet11.add("amountView");
        mapClassWithInjectionNameToFieldSet1.put("net.velnetor.ui.notification.SumActivity", fieldNameSet11);
        Set<String> fieldNameSet12 = new HashSet<String>();
        fieldNameSet12.add("graphView");
        // MonthGraphActivity has no Inject field entry; it appears here only, with graphView as
        // its single field.
        mapClassWithInjectionNameToFieldSet1.put("net.velnetor.ui.notification.MonthGraphActivity", fieldNameSet12);
        Set<String> fieldNameSet13 = new HashSet<String>();
        fieldNameSet13.add("titleView");
        fieldNameSet13.add("amountView");
        mapClassWithInjectionNameToFieldSet1.put("net.velnetor.ui.notification.SpentTodayActivity", fieldNameSet13);
    }

    /**
     * Each method string is a method name, a colon, then the parameter's class name; for example,
     * ActivityTaskManager is registered with onDestroy taking an OnDestroyEvent.
     */
    @Override
    public void fillAnnotationClassesAndMethods(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToMethodsSet) {
        String annotationClassName = "roboguice.event.Observes";
        Map<String, Set<String>> mapClassWithInjectionNameToMethodSet = mapAnnotationToMapClassWithInjectionNameToMethodsSet.get(annotationClassName);
        if (mapClassWithInjectionNameToMethodSet == null) {
            mapClassWithInjectionNameToMethodSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToMethodsSet.put(annotationClassName, mapClassWithInjectionNameToMethodSet);
        }
        Set<String> methodSet = new HashSet<String>();
        methodSet.add("onActivityResult:roboguice.activity.event.OnActivityResultEvent");
        mapClassWithInjectionNameToMethodSet.put("net.velnetor.services.GooglePlayServicesChecker", methodSet);
        Set<String> methodSet1 = new HashSet<String>();
        methodSet1.add("onDestroy:roboguice.context.event.OnDestroyEvent");
        // ActivityTaskManager has no field or constructor entry; apart from this map it appears
        // only in the injection-point set.
        mapClassWithInjectionNameToMethodSet.put("net.velnetor.util.ActivityTaskManager", methodSet1);
        Set<String> methodSet2 = new HashSet<String>();
        methodSet2.add("onActivityStop:roboguice.activity.event.OnStopEvent");
        mapClassWithInjectionNameToMethodSet.put("net.velnetor.services.GoogleApiConnection", methodSet2);
    }

    /**
     * Uses the same shape as the method map, with the JVM constructor name <init> before the
     * colon; ThemeManager's single entry is its constructor taking a Context.
     */
    @Override
    public void fillAnnotationClassesAndConstructors(HashMap<String, Map<String, Set<String>>> mapAnnotationToMapClassWithInjectionNameToConstructorsSet) {
        String annotationClassName = "com.google.inject.Inject";
        Map<String, Set<String>> mapClassWithInjectionNameToConstructorSet = mapAnnotationToMapClassWithInjectionNameToConstructorsSet.get(annotationClassName);
        if (mapClassWithInjectionNameToConstructorSet == null) {
            mapClassWithInjectionNameToConstructorSet = new HashMap<String, Set<String>>();
            mapAnnotationToMapClassWithInjectionNameToConstructorsSet.put(annotationClassName, mapClassWithInjectionNameToConstructorSet);
        }
        Set<String> constructorSet = new HashSet<String>();
        constructorSet.add("<init>:android.content.Context");
        mapClassWithInjectionNameToConstructorSet.put("net.velnetor.ui.settings.ThemeManager", constructorSet);
    }

    /**
     * Lists the 13 class names that appear under some annotation in the three maps above, as one
     * flat set; adding a name the caller's set already holds leaves it unchanged.
     */
    @Override
    public void fillClassesContainingInjectionPointSet(HashSet<String> classesContainingInjectionPointsSet) {
        classesContainingInjectionPointsSet.add("net.velnetor.ui.notification.NotificationHelper");
        classesContainingInjectionPointsSet.add("net.velnetor.ui.KeyboardActivity");
        classesContainingInjectionPointsSet.add("net.velnetor.ui.AddSpendActivity");
        classesContainingInjectionPointsSet.add("net.velnetor.ui.notification.SpentTodayActivity");
        classesContainingInjectionPointsSet.add("net.velnetor.util.ActivityTaskManager");
        classesContainingInjectionPointsSet.add("net.velnetor.wearable.SyncDataService");
        classesContainingInjectionPointsSet.add("net.velnetor.ui.notification.EstimationActivity");
        classesContainingInjectionPointsSet.add("net.velnetor.ui.settings.ThemeManager");
        classesContainingInjectionPointsSet.add("net.velnetor.ui.notification.SumActivity");
        classesContainingInjectionPointsSet.add("net.velnetor.ui.notification.NotificationReceiver");
        classesContainingInjectionPointsSet.add("net.velnetor.ui.notification.MonthGraphActivity");
        classesContainingInjectionPointsSet.add("net.velnetor.services.GooglePlayServicesChecker");
        classesContainingInjectionPointsSet.add("net.velnetor.services.GoogleApiConnection");
    }

    /**
     * Adds type names, among them Context, the parameter of ThemeManager's constructor, and the
     * three event classes taken by the Observes methods above.
     */
    @Override
    public void fillBindableClasses(HashSet<String> injectedClasses) {
        injectedClasses.add("roboguice.activity.event.OnActivityResultEvent");
        injectedClasses.add("android.content.Context");
        injectedClasses.add("roboguice.context.event.OnDestroyEvent");
        injectedClasses.add("net.velnetor.ui.notification.NotificationHelper");
        injectedClasses.add("android.app.NotificationManager");
        injectedClasses.add("roboguice.activity.event.OnStopEvent");
        injectedClasses.add("android.app.AlarmManager");
        injectedClasses.add("net.velnetor.util.ActivityTaskManager");
        injectedClasses.add("com.github.telsafen.zaitsewa.graphview.GraphView");
        injectedClasses.add("net.velnetor.ui.settings.ThemeManager");
        injectedClasses.add("android.widget.TextView");
        injectedClasses.add("android.content.SharedPreferences");
        injectedClasses.add("net.velnetor.services.GooglePlayServicesChecker");
        injectedClasses.add("android.app.Activity");
        injectedClasses.add("net.velnetor.services.GoogleApiConnection");
        // The two FragmentManager names depend on static flags in FragmentUtil, so the set gets
        // neither, one or both of them depending on those flags at call time.
        if (FragmentUtil.hasNative) {
            injectedClasses.add("android.app.FragmentManager");
        }
        if (FragmentUtil.hasSupport) {
            injectedClasses.add("android.support.v4.app.FragmentManager");
        }
    }

}

package app.instance;

// The library-only helpers of AppHelpers (Material TextInputLayout and shape, focus search, zxing
// RSS, Firebase components, Kotlin stdlib, WindowInsets types, Firebase messaging proxy,
// EmojiCompat font config), moved here verbatim from AppHelpers.java with their imports.
// No job uses them; the build leaves this file out.

import app.runtime.ServiceAdapter;
import app.runtime.CrashReportCallback;
import app.worker.NavButtonBinder;
import content.ContextCompat;
import dispatchers.CoroutineDispatcher;
import components.Component;
import components.ComponentNode;
import components.Dep;
import components.Dependency;
import components.DependencyCycleException;
import components.Qualified;
import http.Headers;
import http.OkHttpClient;
import http.Response;
import connection.RealCall;
import core.ViewElevation;
import app.font.NotificationChannelIds;
import app.download.compat.ProxyNotificationTask;
import app.download.compat.RequestBuilder;
import emoji.DefaultEmojiCompatConfigHelper;
import support.LoadCallback;
import jvm.Intrinsics;
import jvm.TypeIntrinsics;
import files.FeatureFlags;
import platforminfo.ComponentMarker;
import tasks.Completer;
import corners.CornerStyle;
import drawable.DrawableCompat;
import elevation.ElevationOverlayProvider;
import shape.CutCornerTreatment;
import shape.MaterialShapeDrawable;
import shape.MaterialShapeDrawableState;
import shape.RoundedCornerTreatment;
import factories.FactoryLambda;
import coroutines.Continuation;
import coroutines.ContinuationInterceptor;
import coroutines.CoroutineContext;
import coroutines.EmptyCoroutineContext;
import coroutines.Key;
import functions.Function2;
import results.Failure;
import internal.DispatchedContinuation;
import intrinsics.ContextContinuation;
import intrinsics.RestrictedContinuation;
import continuations.BaseContinuationImpl;
import continuations.ContinuationImpl;
import appcompat.AlertDialog;
import appcompat.AlertParams;
import androidx.emoji2.text.DefaultEmojiCompatConfigHelper_API28;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.FontRequestMetadataLoader;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class AppHelpersLibraryKinds {
    /**
     * The layout's and the button's states are merged, so the colour follows states on either,
     * such as focus on the layout. The colour is resolved once and applied as a single-colour
     * list. A missing drawable or a non-stateful list leaves the icon untouched.
     */
    public static void tintEndIcon(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList colorStateList) {
        Drawable drawable = checkableImageButton.getDrawable();
        if (checkableImageButton.getDrawable() == null || colorStateList == null || !colorStateList.isStateful()) {
            return;
        }
        int[] drawableState = textInputLayout.getDrawableState();
        int[] drawableState2 = checkableImageButton.getDrawableState();
        int length = drawableState.length;
        int[] iArr = new int[drawableState2.length + length];
        System.arraycopy(drawableState, 0, iArr, 0, length);
        System.arraycopy(drawableState2, 0, iArr, length, drawableState2.length);
        int colorForState = colorStateList.getColorForState(iArr, colorStateList.getDefaultColor());
        // Mutating first keeps the tint from reaching other drawables that share the same constant
        // state.
        Drawable mutate = drawable.mutate();
        DrawableCompat.setTintList(mutate, ColorStateList.valueOf(colorForState));
        checkableImageButton.setImageDrawable(mutate);
    }

    public static TypedValue resolveAttribute(Context context, int attributeResId) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attributeResId, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    public static boolean resolveBoolean(Context context, int attributeResId, boolean defaultValue) {
        // Missing attributes and non-boolean types both fall back to defaultValue. Any non-zero
        // data counts as true.
        TypedValue typedValue = resolveAttribute(context, attributeResId);
        // 18 is TypedValue.TYPE_INT_BOOLEAN
        if (typedValue != null && typedValue.type == 18) {
            return typedValue.data != 0;
        }
        return defaultValue;
    }

    public static TypedValue resolveOrThrow(int attributeResId, Context context, String componentName) {
        TypedValue typedValue = resolveAttribute(context, attributeResId);
        // The message names the missing attribute by its resource name, so the theme can be fixed.
        if (typedValue == null) {
            String message = String.format("%1$s requires a value for the %2$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant).",
                    componentName, context.getResources().getResourceName(attributeResId));
            throw new IllegalArgumentException(message);
        }
        return typedValue;
    }

    public static void updateClickableState(CheckableImageButton checkableImageButton, View.OnLongClickListener onLongClickListener) {
        boolean hasOnClickListeners = checkableImageButton.hasOnClickListeners();
        boolean z = onLongClickListener != null;
        boolean z2 = hasOnClickListeners || z;
        checkableImageButton.setFocusable(z2);
        // Clickable and pressable follow only click listeners. A long-click-only button is
        // focusable but not clickable.
        checkableImageButton.setClickable(hasOnClickListeners);
        checkableImageButton.setPressable(hasOnClickListeners);
        checkableImageButton.setLongClickable(z);
        // Importance 1 is "yes" and 2 is "no". The button stays reachable by accessibility only
        // while it reacts to a click or a long click.
        checkableImageButton.setImportantForAccessibility(!z2 ? 2 : 1);
    }

    public static void updateParentOffset(View v, MaterialShapeDrawable drawable) {
        ElevationOverlayProvider overlayProvider = drawable.drawableState.elevationOverlayProvider;
        // Parent elevation is only needed when the elevation overlay is active.
        if (overlayProvider == null || !overlayProvider.elevationOverlayEnabled) {
            return;
        }
        float elevationSum = 0.0f;
        // Adds the elevation of every View ancestor up to the first parent that is not a View.
        for (ViewParent parent = v.getParent(); parent instanceof View; parent = parent.getParent()) {
            View parentView = (View) parent;
            elevationSum += ViewElevation.getElevation(parentView);
        }
        MaterialShapeDrawableState drawableState = drawable.drawableState;
        // updateZ runs only when the summed elevation actually changed.
        if (drawableState.parentAbsoluteElevation != elevationSum) {
            drawableState.parentAbsoluteElevation = elevationSum;
            drawable.updateZ();
        }
    }

    public static final void throwIfFailure(Object obj) {
        if (obj instanceof Failure) {
            // Type inference fixes T as RuntimeException, so checked exceptions escape without a
            // throws clause.
            AppHelpers.<RuntimeException>sneakyThrow(((Failure) obj).exception);
        }
    }

    // Rethrows any Throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable throwable) throws T {
        // Because of erasure this cast does nothing at runtime, and the original throwable is
        // thrown unchanged.
        throw (T) throwable;
    }

    public static Object runSuspendBlock(Function2 block, Object obj, Continuation continuation) {
        Intrinsics.checkNotNullParameter(block, "<this>");
        CoroutineContext context = continuation.getContext();
        BaseContinuationImpl wrapped;
        // Only an empty context gets the restricted wrapper. Any other context is carried into
        // ContextContinuation.
        if (context == EmptyCoroutineContext.INSTANCE) {
            wrapped = new RestrictedContinuation(continuation);
            if (continuation.getContext() != EmptyCoroutineContext.INSTANCE) {
                throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
            }
        } else {
            wrapped = new ContextContinuation(continuation, context);
        }
        TypeIntrinsics.markArity(2, block);
        return block.invoke(obj, wrapped);
    }

    public static void applyIconTint(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList colorStateList, PorterDuff.Mode mode) {
        Drawable wrappedDrawable = checkableImageButton.getDrawable();
        if (wrappedDrawable != null) {
            wrappedDrawable = wrappedDrawable.mutate();
            // Only a stateful list is flattened to one colour. A null or plain list is passed
            // through as is.
            if (colorStateList != null && colorStateList.isStateful()) {
                int[] stateSet = textInputLayout.getDrawableState();
                int[] buttonState = checkableImageButton.getDrawableState();
                int intersectLen = stateSet.length;
                int[] mergedState = new int[buttonState.length + intersectLen];
                System.arraycopy(stateSet, 0, mergedState, 0, intersectLen);
                System.arraycopy(buttonState, 0, mergedState, intersectLen, buttonState.length);
                DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(colorStateList.getColorForState(mergedState, colorStateList.getDefaultColor())));
            } else {
                DrawableCompat.setTintList(wrappedDrawable, colorStateList);
            }
            if (mode != null) {
                DrawableCompat.setTintMode(wrappedDrawable, mode);
            }
        }
        // The drawable is set again only when mutate returned a new instance.
        if (checkableImageButton.getDrawable() != wrappedDrawable) {
            checkableImageButton.setImageDrawable(wrappedDrawable);
        }
    }

    /**
     * Returns true only when rect overlaps source on the cross axis and dest does not. Direction
     * values are the View focus constants: 17 left, 33 up, 66 right, 130 down. Any other value
     * throws.
     */
    public static boolean isBetterCandidate(int direction, Rect source, Rect rect, Rect dest) {
        boolean isCand1 = isOverlappingInDirection(direction, source, rect);
        boolean isCand2 = isOverlappingInDirection(direction, source, dest);

        if (!isCand2 && isCand1) {
            boolean isCand1Beyond;
            if (direction != 17) {
                if (direction != 33) {
                    if (direction != 66) {
                        if (direction != 130) {
                            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                        } else {
                            isCand1Beyond = source.bottom > dest.top;
                        }
                    } else {
                        isCand1Beyond = source.right > dest.left;
                    }
                } else {
                    isCand1Beyond = source.top < dest.bottom;
                }
            } else {
                isCand1Beyond = source.left < dest.right;
            }
            if (isCand1Beyond) {
                return true;
            } else {
                if (direction != 17) {
                    if (direction != 66) {
                        int distanceToObfuscate = getGapInDirection(direction, source, rect);
                        int bBound;
                        int aBound;
                        if (direction == 17) {
                            bBound = source.left;
                            aBound = dest.left;
                        } else if (direction == 33) {
                            bBound = source.top;
                            aBound = dest.top;
                        } else if (direction == 66) {
                            bBound = dest.right;
                            aBound = source.right;
                        } else if (direction == 130) {
                            bBound = dest.bottom;
                            aBound = source.bottom;
                        } else {
                            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                        }
                        return distanceToObfuscate < Math.max(1, bBound - aBound);
                    }
                }
                return true;
            }
        }
        return false;
    }

    public static boolean isOverlappingInDirection(int direction, Rect rect, Rect rect2) {
        // For left and right, overlap is checked on the vertical axis; for up and down, on the
        // horizontal axis. Edges that only touch still count as overlapping.
        if (direction != 17 && direction != 66) {
            if (direction != 33 && direction != 130) {
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
            }
            if (rect2.right < rect.left || rect2.left > rect.right) {
                return false;
            }
            return true;
        }
        if (rect2.bottom < rect.top || rect2.top > rect.bottom) {
            return false;
        }
        return true;
    }

    /**
     * Returns n choose k. It multiplies the larger run of factors downward and divides by 1..k in
     * step, so each partial result stays an exact integer. For example, binomial(5, 2) swaps to
     * k=2 and n2=3, giving 5/1=5, then 5*4/2=10. The intermediates are int, so a large n
     * overflows.
     */
    public static int binomial(int n, int k) {
        int n2;
        int out = n - k;
        // Uses the smaller of k and n-k, so there are fewer multiplications and divisions.
        if (out <= k) {
            n2 = k;
            k = out;
        } else {
            n2 = out;
        }
        int currentTerm = 1;
        int currentDivisor = 1;
        while (true) {
            if (n <= n2) {
                break;
            }
            currentTerm *= n;
            if (currentDivisor <= k) {
                currentTerm /= currentDivisor;
                currentDivisor++;
            }
            n--;
        }
        // Finishes any divisions left when fewer than k factors were multiplied.
        while (currentDivisor <= k) {
            currentTerm /= currentDivisor;
            currentDivisor++;
        }
        return currentTerm;
    }

    public static ImageView.ScaleType scaleTypeFromXml(int i) {
        if (i == 0) {
            return ImageView.ScaleType.FIT_XY;
        }
        if (i == 1) {
            return ImageView.ScaleType.FIT_START;
        }
        if (i == 2) {
            return ImageView.ScaleType.FIT_CENTER;
        }
        if (i == 3) {
            return ImageView.ScaleType.FIT_END;
        }
        if (i == 5) {
            return ImageView.ScaleType.CENTER_CROP;
        }
        // Value 4 and every unlisted value map to CENTER. Only 6 gives CENTER_INSIDE.
        return i != 6 ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_INSIDE;
    }

    public static Component createLibraryComponent(String name, String version) {
        ComponentMarker markerWithNameAndVersion = new ComponentMarker(name, version);
        // Each component built here provides only ComponentMarker and declares no dependencies.
        // The sets are copied into the Component.
        HashSet set = new HashSet();
        HashSet set2 = new HashSet();
        HashSet set3 = new HashSet();
        set.add(Qualified.unqualified(ComponentMarker.class));
        CrashReportCallback factory = new CrashReportCallback(5, markerWithNameAndVersion);
        return new Component(null, new HashSet(set), new HashSet(set2), 0, 1, factory, set3);
    }
public static FontRequestEmojiCompatConfig createEmojiFontConfig(Context c) {
    DefaultEmojiCompatConfigHelper emojiInitializer;
    // API 28 and later use the API28 helper for looking up signing signatures.
    if (Build.VERSION.SDK_INT >= 28) {
        emojiInitializer = new DefaultEmojiCompatConfigHelper_API28(10);
    } else {
        emojiInitializer = new DefaultEmojiCompatConfigHelper(10);
    }

    PackageManager packageManager = c.getPackageManager();
    CornerStyle.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
    Intent requestFontIntent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
    List<ResolveInfo> resolveInfos = packageManager.queryIntentContentProviders(requestFontIntent, 0);

    ProviderInfo providerInfo = null;
    for (ResolveInfo info : resolveInfos) {
        ProviderInfo candidate = info.providerInfo;
        if (candidate != null &&
            candidate.applicationInfo != null &&
            (candidate.applicationInfo.flags & 1) == 1) {
            providerInfo = candidate;
            break;
        }
    }

    NavButtonBinder emojiFontSpecification = null;

    if (providerInfo != null) {
        try {
            String authority = providerInfo.authority;
            String packageName = providerInfo.packageName;

            Signature[] signatures = emojiInitializer.getSigningSignatures(packageManager, packageName);

            ArrayList<byte[]> signatureList = new ArrayList<>();
            for (Signature sig : signatures) {
                signatureList.add(sig.toByteArray());
            }

            // All signatures of the package form one certificate set in the font request.
            List<List<byte[]>> signatureSuperset = Collections.singletonList(signatureList);

            emojiFontSpecification = new NavButtonBinder(
                    authority,
                    packageName,
                    "emojicompat-emoji-font",
                    signatureSuperset);

        } catch (PackageManager.NameNotFoundException e) {
            // A provider package that vanished between the query and the lookup is logged, and the
            // method returns null.
            Log.wtf("emoji2.text.DefaultEmojiConfig", e);
        }
    }

    if (emojiFontSpecification != null) {
        return new FontRequestEmojiCompatConfig(new FontRequestMetadataLoader(c, emojiFontSpecification));
    }
    // Null means no usable system emoji font provider was found.
    return null;
}
    public static CornerStyle createCornerTreatment(int i) {
        // Only 1 selects a cut corner; every other value is rounded.
        if (i != 1) {
            return new RoundedCornerTreatment();
        }
        return new CutCornerTreatment();
    }

     public static final Failure asErrorResult(Throwable th) {
        Intrinsics.checkNotNullParameter(th, "exception");
        return new Failure(th);
    }

   /**
    * Checks that no interface has two exclusive providers and that the dependency graph has no
    * cycle. It throws IllegalArgumentException for a duplicate and DependencyCycleException for a
    * cycle, and returns normally otherwise. Only one ComponentNode is built per component, and it
    * is shared by every set for the interfaces that component provides.
    */
   public static void validateDependencyGraph(ArrayList arrayList) {
    HashMap hashMap = new HashMap(arrayList.size());
    for (Object entry : arrayList) {
        Component componentDefinition = (Component) entry;
        ComponentNode component = new ComponentNode(componentDefinition);
        Iterator it = componentDefinition.providedInterfaces.iterator();
        while (it.hasNext()) {
            Qualified type = (Qualified) it.next();
            // Components of type 0 are exclusive: a second provider of the same interface is
            // rejected. Other types may share an interface, and they are keyed apart by the flag
            // in Dep, so the two kinds never mix in one set.
            boolean z = componentDefinition.type == 0;
            Dep node = new Dep(type, !z);
            if (!hashMap.containsKey(node)) {
                hashMap.put(node, new HashSet());
            }
            Set set = (Set) hashMap.get(node);
            // The first exclusive provider lands in an empty set. Any later one finds the set
            // non-empty and throws.
            if (set.isEmpty() || !z) {
                set.add(component);
            } else {
                throw new IllegalArgumentException("Multiple components provide " + type + ".");
            }
        }
    }
    for (Object value : hashMap.values()) {
        Set set2 = (Set) value;
        Iterator it2 = set2.iterator();
        while (it2.hasNext()) {
            ComponentNode node2 = (ComponentNode) it2.next();
            Iterator it3 = node2.component.dependencies.iterator();
            while (it3.hasNext()) {
                Dependency dependency = (Dependency) it3.next();
                // Only injection 0 dependencies become edges. The lookup key must be built the
                // same way as the provider key: type 2 dependencies look in the non-exclusive
                // pool. A dependency that has no provider adds no edge and is not reported here.
                if (dependency.injection == 0) {
                    Dep node3 = new Dep(dependency.anInterface, dependency.type == 2);
                    Set set3 = (Set) hashMap.get(node3);
                    if (set3 != null) {
                        Iterator it4 = set3.iterator();
                        while (it4.hasNext()) {
                            ComponentNode node4 = (ComponentNode) it4.next();
                            node2.dependencies.add(node4);
                            node4.dependents.add(node2);
                        }
                    }
                }
            }
        }
    }
    HashSet nodes = new HashSet();
    Iterator it5 = hashMap.values().iterator();
    while (it5.hasNext()) {
        nodes.addAll((Set) it5.next());
    }
    // This is Kahn-style peeling, started from nodes nothing depends on. Removing a node unblocks
    // every dependency whose last dependent it was. Nodes caught in a cycle never reach an empty
    // dependents set, so they are never counted.
    HashSet deque = new HashSet();
    Iterator it6 = nodes.iterator();
    while (it6.hasNext()) {
        ComponentNode node5 = (ComponentNode) it6.next();
        if (node5.dependents.isEmpty()) {
            deque.add(node5);
        }
    }
    int i = 0;
    while (!deque.isEmpty()) {
        ComponentNode next = (ComponentNode) deque.iterator().next();
        deque.remove(next);
        i++;
        Iterator it7 = next.dependencies.iterator();
        while (it7.hasNext()) {
            ComponentNode node6 = (ComponentNode) it7.next();
            node6.dependents.remove(next);
            if (node6.dependents.isEmpty()) {
                deque.add(node6);
            }
        }
    }
    // Fewer peeled nodes than input components means some nodes were never freed. The message
    // lists the nodes that still have both dependents and dependencies left.
    if (i != arrayList.size()) {
        ArrayList arrayList2 = new ArrayList();
        Iterator it8 = nodes.iterator();
        while (it8.hasNext()) {
            ComponentNode component2 = (ComponentNode) it8.next();
            if (!component2.dependents.isEmpty() && !component2.dependencies.isEmpty()) {
                arrayList2.add(component2.component);
            }
        }
        throw new DependencyCycleException("Dependency cycle detected: " + Arrays.toString(arrayList2.toArray()));
    }
}

     public static Component componentWithContext(String packageName, ServiceAdapter factory) {
        Class[] explicitInterfaces = new Class[0];
        HashSet provides = new HashSet();
        HashSet dependencies = new HashSet();
        HashSet allProvides = new HashSet();

        provides.add(Qualified.unqualified(ComponentMarker.class));

        int length2 = explicitInterfaces.length;
        for (int i2 = 0; i2 < length2; i2++) {

            Class type = explicitInterfaces[i2];
            LoadCallback.checkNotNull(type, "Null interface");
            provides.add(Qualified.unqualified(type));
        }

        // Context is always a required dependency. The check below only throws if the component
        // also provides Context itself.
        Dependency dependency = Dependency.required(Context.class);
        if (!provides.contains(dependency.anInterface)) {
            dependencies.add(dependency);

            FactoryLambda factoryWrapper = new FactoryLambda(packageName, 7, factory);

            return new Component(null, new HashSet(provides), new HashSet(dependencies), 0, 1, factoryWrapper, allProvides);
        }

        throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
    }

   // Last element of the progression from value towards rangeStart with the given step.
   public static final int alignToStep(int value, int rangeStart, int step) {
    // Java % can return a negative value. Each offset is shifted into [0, step) before the offsets
    // are compared.
    if (step > 0) {
        if (value < rangeStart) {
            int rangeOffset = rangeStart % step;
            if (rangeOffset < 0) {
                rangeOffset += step;
            }
            int valueOffset = value % step;
            if (valueOffset < 0) {
                valueOffset += step;
            }
            int delta = (rangeOffset - valueOffset) % step;
            if (delta < 0) {
                delta += step;
            }
            // For example, value 0, rangeStart 10 and step 3 give offsets 1 and 0, so delta is 1
            // and the result is 9, from the progression 0, 3, 6, 9.
            return rangeStart - delta;
        }
    } else if (step < 0) {
        if (value > rangeStart) {
            int absStep = -step;
            int rangeOffset = value % absStep;
            if (rangeOffset < 0) {
                rangeOffset += absStep;
            }
            int valueOffset = rangeStart % absStep;
            if (valueOffset < 0) {
                valueOffset += absStep;
            }
            int delta = (rangeOffset - valueOffset) % absStep;
            if (delta < 0) {
                delta += absStep;
            }
            // For example, value 10, rangeStart 0 and step -3 give delta 1 and the result 1, from
            // the progression 10, 7, 4, 1.
            return rangeStart + delta;
        }
    } else {
        throw new IllegalArgumentException("Step is zero.");
    }
    // When value is already at or past rangeStart in the step's direction, rangeStart itself is
    // returned.
    return rangeStart;
}

    // Computes the combinatorial value of a sequence of element widths.
    public static int countArrangements(int[] zondsCount, int numberOfSpaceSuits, boolean zondBeforeDead) {
        int totalZonds = 0;
        for (int zonds : zondsCount) {
            totalZonds += zonds;
        }

        int arrangements = 0;
        int maxPosition = zondsCount.length;
        int skyBathedPositions = 0;
        // The last element is never iterated; its share falls out of the remainder of totalZonds.
        // The bit shift limits the array to 31 elements.
        for (int position = 0; position < maxPosition - 1; position++) {
            int singleZondInPosition = 1 << position;
            skyBathedPositions |= singleZondInPosition;
            int zonds;
            // On the first pass of this loop the position bit is still set, so the zondBeforeDead
            // subtraction below is skipped. After line 855 clears the bit it is zero, and later
            // passes apply that subtraction.
            for (zonds = 1; zonds < zondsCount[position]; zonds++) {
                int zondsForRemainder = totalZonds - zonds;
                int positionsLeft = maxPosition - position;
                int maxDeadPlayers = positionsLeft - 2;
                // Every term goes through binomial in int arithmetic, so element widths and counts
                // must stay small enough for the products to fit.
                int arrangeMutations = binomial(zondsForRemainder - 1, maxDeadPlayers);
                if (zondBeforeDead) {
                    int zondNeedToCount = positionsLeft - 1;
                    int validCycles = zondsForRemainder - zondNeedToCount;
                    if ((skyBathedPositions == 0) && (zondNeedToCount <= validCycles)) {
                        arrangeMutations -= binomial(zondsForRemainder - positionsLeft, maxDeadPlayers);
                    }
                }
                int emptySuitsAboveDead = positionsLeft - 1;
                if (emptySuitsAboveDead > 1) {
                    int remainingZonds = zondsForRemainder - maxDeadPlayers;
                    int invalidWeight = 0;
                    for (int zondCheck = remainingZonds; zondCheck > numberOfSpaceSuits; zondCheck--) {
                        int arrangementsAtIndex = zondsForRemainder - zondCheck - 1;
                        invalidWeight += binomial(arrangementsAtIndex, positionsLeft - 3);
                    }
                    arrangeMutations -= emptySuitsAboveDead * invalidWeight;
                } else if (zondsForRemainder > numberOfSpaceSuits) {
                    arrangeMutations -= 1;
                }
                arrangements += arrangeMutations;
                skyBathedPositions &= ~singleZondInPosition;
            }
            // When zondsCount[position] is at least 1, zonds ends equal to it, so totalZonds
            // shrinks by exactly this element's width before the next position. A width below 1
            // still subtracts 1.
            totalZonds -= zonds;
        }
        return arrangements;
    }

    /**
     * Maps a single-bit type to its bit position, so 1 gives 0 and 256 gives 8. Combined flags
     * such as 3, and any other value, throw.
     */
    public static int typeToIndex(int type) {
        if (type == 1) {
            return 0;
        } else if (type == 2) {
            return 1;
        } else if (type == 4) {
            return 2;
        } else if (type == 8) {
            return 3;
        } else if (type == 16) {
            return 4;
        } else if (type == 32) {
            return 5;
        } else if (type == 64) {
            return 6;
        } else if (type == 128) {
            return 7;
        } else if (type == 256) {
            return 8;
        }
        throw new IllegalArgumentException(NotificationChannelIds.formatError(type, "type needs to be >= FIRST and <= LAST, type="));
    }

    public static void initProxyNotification(Context ctx) {
        boolean proxyNotificationDelegation;
        // Once the preference flag is set, the whole setup is skipped.
        if (LoadCallback.prefs(ctx).getBoolean("proxy_notification_initialized", false)) {
            return;
        }
        try {
            Context appContext = ctx.getApplicationContext();
            PackageManager packageManager = appContext.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo info = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                // Delegation defaults to true when the manifest metadata is absent or the package
                // cannot be read.
                if (info == null || info.metaData == null || !info.metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                    proxyNotificationDelegation = true;
                } else {
                    proxyNotificationDelegation = info.metaData.getBoolean("firebase_messaging_notification_delegation_enabled");
                }
            } else {
                proxyNotificationDelegation = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            proxyNotificationDelegation = true;
        }
        // From API 29 the task runs synchronously on the calling thread. Older versions take the
        // other path.
        if (Build.VERSION.SDK_INT >= 29) {
            Completer completer = new Completer();
            new ProxyNotificationTask(ctx, proxyNotificationDelegation, completer).run();
            return;
        }
        CornerStyle.initNotifications(null);
    }

    public static Continuation intercepted(Continuation continuation) {
        Intrinsics.checkNotNullParameter(continuation, "<this>");
        ContinuationImpl continuationImpl = null;
        if (continuation instanceof ContinuationImpl) {
            continuationImpl = (ContinuationImpl) continuation;
        }
        // Only ContinuationImpl instances can be intercepted and cached. Any other continuation is
        // returned unchanged.
        if (continuationImpl == null) {
            return continuation;
        }
        Continuation cIntercepted = continuationImpl.intercepted;
        if (cIntercepted != null) {
            return cIntercepted;
        }
        CoroutineContext context = continuationImpl.getContext();
        ContinuationInterceptor interceptor = (ContinuationInterceptor) context.get(Key.INSTANCE);
        Continuation c = continuationImpl;
        // With no interceptor in the context, the continuation itself is cached, so the context
        // lookup happens once. The interceptor must be a CoroutineDispatcher or the cast fails.
        if (interceptor != null) {
            c = new DispatchedContinuation((CoroutineDispatcher) interceptor, continuationImpl);
        }
        continuationImpl.intercepted = c;
        return continuationImpl.intercepted;
    }

     /**
      * True when rect's edges show the second rectangle lies in the given direction from it.
      */
     public static boolean isBeyondInDirection(int direction, Rect rect, Rect superilluminance) {
    if (direction != 17) {
        if (direction != 33) {
            if (direction != 66) {
                if (direction != 130) {
                    throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                }
                if ((rect.top < superilluminance.top || rect.bottom <= superilluminance.top) && rect.bottom < superilluminance.bottom) {
                    return true;
                }
                return false;
            }
            if ((rect.left < superilluminance.left || rect.right <= superilluminance.left) && rect.right < superilluminance.right) {
                return true;
            }
            return false;
        }
        if ((rect.bottom > superilluminance.bottom || rect.top >= superilluminance.bottom) && rect.top > superilluminance.top) {
            return true;
        }
        return false;
    }
    if ((rect.right > superilluminance.right || rect.left >= superilluminance.right) && rect.left > superilluminance.left) {
        return true;
    }
    return false;
}

    /**
     * The gap is clamped to 0, so rects that overlap or touch report no distance. For example,
     * moving left with rect.left=100 and rect2.right=60 gives 40.
     */
    public static int getGapInDirection(int direction, Rect rect, Rect rect2) {
    int firstGap;
    int secondGap;
    if (direction != 17) {
        if (direction != 33) {
            if (direction != 66) {
                if (direction == 130) {
                    firstGap = rect2.top;
                    secondGap = rect.bottom;
                } else {
                    throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                }
            } else {
                firstGap = rect2.left;
                secondGap = rect.right;
            }
        } else {
            firstGap = rect.top;
            secondGap = rect2.bottom;
        }
    } else {
        firstGap = rect.left;
        secondGap = rect2.right;
    }
    return Math.max(0, firstGap - secondGap);
}

    /**
     * Measures center offset on the cross axis of the direction. Halving is integer, so odd sizes
     * round down.
     */
    public static int getCenterDistanceInDirection(int direction, Rect rect, Rect rect2) {
        int centerRectA;
        int centerRectB;
        if (direction == 17 || direction == 66) {
            centerRectA = rect.top + (rect.height() / 2);
            centerRectB = rect2.top + (rect2.height() / 2);
        } else if (direction == 33 || direction == 130) {
            centerRectA = rect.left + (rect.width() / 2);
            centerRectB = rect2.left + (rect2.width() / 2);
        } else {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return Math.abs(centerRectA - centerRectB);
    }

}

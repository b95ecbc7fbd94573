/*
 * Click listener whose behavior is fixed by a mode set at construction. Modes 0 and 1 open a
 * delete confirmation over the activity held in view and pass this listener into the confirm
 * action. Any other mode looks up a public method taking a View, by name, on the view's Context
 * and its base contexts, caches it in method and target, and invokes it reflectively. The
 * five-argument constructor preloads target and method with the registry and dialog. The View
 * constructor leaves both null until the first click resolves them.
 */
package app.dialog;

import androidx.appcompat.app.AlertDialog;
import app.barcode.ActionDispatcher;
import app.certificate.ActionFactory;
import app.listeners.DialogCancelListener;
import app.menu.ConfirmDialog;
import app.registry.ShortcutActions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.View;

import com.garvilio.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class DialogClickListener implements View.OnClickListener {
  /**
   * Selects the onClick branch: 0 runs updateSafe, 1 runs updateAll, and every other value,
   * including the 2 set by the View constructor, runs the reflective dispatch.
   */
  public final int mode;
  /**
   * Cast to Activity in modes 0 and 1 and to View in the reflective branch, so the constructor
   * used must match the mode.
   */
  public final KeyEvent.Callback view;

  /**
   * Receiver of the reflective call once resolved; the five-argument constructor stores the
   * registry here instead.
   */
  public Object target;
  public final Object handlerName;
  /**
   * In reflective mode this starts null and receives the resolved Method on the first click, so
   * later clicks skip the lookup.
   */
  public Object method;

  /**
   * In this constructor view holds the activity, handlerName the ItemEditDialog and method the
   * AlertDialog.
   */
  public DialogClickListener(ShortcutActions registry, Activity con, ItemEditDialog hvc, AlertDialog dlb, int n) {
    mode = n;
    target = registry;
    view = con;
    handlerName = hvc;
    method = dlb;
  }

  public DialogClickListener(View view, String handlerName) {
    mode = 2;
    this.view = view;
    this.handlerName = handlerName;
  }

  private void updateSafe() {
    Activity context = (Activity) view;
    // Modes 0 and 1 share title and message. Mode 0 uses ShortcutActions 11 and ActionFactory 3
    // as the two actions, mode 1 uses ActionDispatcher 11 and DialogCancelListener 3.
    new ConfirmDialog(context).showConfirm(context.getResources().getString(R.string.delete_label),
                                                context.getResources().getString(R.string.delete_item_question),
                                                new ShortcutActions(11,
                                                                      this),
                                                new ActionFactory(3));
  }

  private void updateAll() {
    Activity context = (Activity) view;
    new ConfirmDialog(context).showConfirm(context.getResources().getString(R.string.delete_label),
                                                context.getResources().getString(R.string.delete_item_question),
                                                new ActionDispatcher(11,
                                                                     this),
                                                new DialogCancelListener(3));
  }

  // Finds the android:onClick method by name on the view's context chain and invokes it.
  private void handle(View clicked) {
    View v = (View) view;
    if (method == null) {
      Context context = v.getContext();
      // Walks from the view's context through each ContextWrapper's base context until a match is
      // found or a non-wrapper ends the chain.
      while (context != null && method == null) {
        try {
          // A restricted context is not searched but is still unwrapped, so the walk continues
          // past it.
          if (!context.isRestricted()) {
            // getMethod sees only public methods, inherited ones included, with exactly one View
            // parameter; a NoSuchMethodException just moves the walk to the base context.
            Method found = context.getClass().getMethod((String) handlerName, View.class);
            if (found != null) {
              method = found;
              target = context;
              break;
            }
          }
        } catch (NoSuchMethodException ignored) {
        }

        if (context instanceof ContextWrapper) {
          context = ((ContextWrapper) context).getBaseContext();
        } else {
          context = null;
        }
      }

      if (method == null) {
        // An id of -1 (View.NO_ID) adds nothing to the message; otherwise the view's resource
        // entry name is appended to help locate it.
        int id = v.getId();
        String idText = id == -1 ? "" : " with id '" + v.getContext()
            .getResources().getResourceEntryName(id) + "'";
        throw new IllegalStateException("Could not find method " + handlerName
            + "(View) in a parent or ancestor Context for android:onClick attribute defined on view "
            + v.getClass() + idText);
      }
    }

    try {
      ((Method) method).invoke((Context) target, clicked);
    } catch (IllegalAccessException e) {
      throw new IllegalStateException("Could not execute non-public method for android:onClick", e);
    } catch (InvocationTargetException e) {
      throw new IllegalStateException("Could not execute method for android:onClick", e);
    }
  }

  @Override
  public final void onClick(View view) {
    switch (mode) {
    case 0:
      updateSafe();
      break;
    case 1:
      updateAll();
      break;
    default:
      handle(view);
    }
  }
}

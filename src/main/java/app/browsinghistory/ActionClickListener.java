/*
 * Handles the history selection bar's buttons, with the kind chosen at construction and the owning
 * HistoryFragment reached through holder.fragment. Kind 0 copies a selected record's url and
 * confirms the copy with a snackbar. Kind 1 clears the shared selection. Kind 2, and any other
 * value, asks for confirmation before a delete.
 */
package app.browsinghistory;

import android.content.Context;
import android.view.View;

import app.barcode.ActionDispatcher;
import app.certificate.ActionFactory;
import app.menu.ConfirmDialog;
import app.menu.AppUtils;
import com.google.android.material.snackbar.Snackbar;
import app.worker.NavButtonBinder;

import com.garvilio.MainActivity;
import com.garvilio.R;

public final class ActionClickListener implements View.OnClickListener {
   public final int kind;
   public final NavButtonBinder holder;

   public ActionClickListener(NavButtonBinder holder, int kind) {
      this.kind = kind;
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      ConfirmDialog dialogBuilder;
      HistoryFragment fragment;
      Snackbar snackbar;
      switch(this.kind) {
         case 0:
            fragment = (HistoryFragment)this.holder.fragment;
            Context context = fragment.getContext();
            // Only the first selected record's url is copied, however many are selected; an
            // empty selection throws here.
            AppUtils.copyToClipboard(context, ((HistoryRecord)HistoryFragment.selectedRecords.get(0)).url);
            snackbar = Snackbar.make(fragment.getView(), fragment.getResources().getString(R.string.copied), Snackbar.LENGTH_LONG);
            snackbar.setAnchorView(MainActivity.snackbarAnchor);

            snackbar.show();
            return;
         case 1:
            fragment = (HistoryFragment)this.holder.fragment;
            // The static selection is emptied first because getChildView only marks rows as
            // checked while the selection is non-empty. Rows laid out again therefore get no check
            // back once clearChoices runs, and updateSelectionBar then sees zero records.
            HistoryFragment.selectedRecords.clear();
            HistoryFragment.listView.requestLayout();
            HistoryFragment.listView.clearChoices();
            fragment.updateSelectionBar();
            return;
         case 2:
         default:
            HistoryFragment target = (HistoryFragment)this.holder.fragment;
            dialogBuilder = new ConfirmDialog(target.getActivity());
            String title = target.getResources().getString(R.string.deleteTitle);
            String message = target.getResources().getString(R.string.confirmDelete);
            // Only the confirm action is given the fragment; the cancel action is built from its
            // number alone.
            ActionDispatcher confirmAction = new ActionDispatcher(18, target);
            ActionFactory cancelAction = new ActionFactory(5);
            dialogBuilder.showConfirm(title, message, confirmAction, cancelAction);
            return;
      }
   }
}

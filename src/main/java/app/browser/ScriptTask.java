/*
 * A PageTask that runs its stored script through the owner's evaluateScript when run. Both mode
 * branches take the same call.
 */
package app.browser;

public final class ScriptTask implements PageTask {

    /**
     * Set by WebPageController.loadUrl to 0 or 1. Either value leads to the same evaluation.
     */
    public final int mode;
    public final WebPageController owner;
    public final String script;

    public ScriptTask(WebPageController owner, String script, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.script = script;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                owner.evaluateScript(script);
                return;
            default:
                owner.evaluateScript(script);
        }
    }
}

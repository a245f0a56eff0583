// Plain stand-in for the host: Forge's event bus, written from this project's callers.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCanceled() { return canceled; }
    /**
     * Any event can be canceled here; Forge throws unless the event class is marked cancelable.
     */
    public void setCanceled(boolean cancel) { canceled = cancel; }
    public Result getResult() { return result; }
    public void setResult(Result value) { result = value; }

    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}

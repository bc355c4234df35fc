package unnamed;

/**
 * An action run through invoke() (ClickDispatcher).
 */
public interface BaseAction {
    void invoke();
}

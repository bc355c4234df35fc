/*
 * Adds a no-argument, no-result execute() to the BaseAction contract.
 */
package unnamed;

public interface Action extends BaseAction {

  void execute();

}

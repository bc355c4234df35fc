package unnamed;

/**
 * Where an ItemHolder's items come from.
 */
public interface ItemSource {
}

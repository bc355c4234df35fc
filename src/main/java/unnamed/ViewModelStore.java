/*
 * clear tears down every stored ViewModel in insertion order. Each one is marked cleared, its tag
 * values and its closeable set are closed while holding that collection's lock, and then onCleared
 * runs. The map is emptied at the end, so later lookups start from scratch.
 */
package unnamed;

import java.io.Closeable;
import java.util.LinkedHashMap;

/**
 * <p>
 * ViewModel 容器，内部用 LinkedHashMap 按键保存 ViewModel。
 * </p>
 */
public final class ViewModelStore {
    
    public final LinkedHashMap viewModels = new LinkedHashMap();

    public final void clear() {
        // 遍历所有 ViewModel
        for (Object obj : this.viewModels.values()) {
            ViewModel viewModel = (ViewModel) obj;
            viewModel.cleared = true;
            
            // 关闭它持有的所有资源
            synchronized (viewModel.tags) {
                for (Object item : viewModel.tags.values()) {
                    ViewModel.closeResource(item);
                }
            }
            synchronized (viewModel.closeableSet) {
                for (Object closeable : viewModel.closeableSet) {
                    ViewModel.closeResource((Closeable) closeable);
                }
            }
            
            viewModel.onCleared();
        }
        
        // 清空容器
        this.viewModels.clear();
    }
}

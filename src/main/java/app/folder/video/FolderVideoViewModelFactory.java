/*
 * Builds FolderVideoViewModel around the repository given to the constructor. create ignores the
 * requested class and casts the new view model to it.
 */
package app.folder.video;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import repository.FolderRepository;

public class FolderVideoViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private FolderRepository repository;

    public FolderVideoViewModelFactory(FolderRepository repository) {
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new FolderVideoViewModel(repository);
    }
}

/*
 * Factory for FileStoreService. get() obtains a DownloadManagerFileStoreService from its provider,
 * returns it through the module's fileStoreService method as the interface, and throws
 * NullPointerException if that is null. The static create() and fileStoreService methods offer the
 * same binding when wiring the factory or for an instance already resolved.
 */
package org.privoto.devicepolicycontroller.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.privoto.devicepolicycontroller.service.store.file.DownloadManagerFileStoreService;
import org.privoto.devicepolicycontroller.service.store.file.FileStoreService;

public final class ServiceModule_FileStoreServiceFactory implements Factory<FileStoreService> {
  private final ServiceModule module;

  private final Provider<DownloadManagerFileStoreService> downloadManagerFileStoreServiceProvider;

  public ServiceModule_FileStoreServiceFactory(ServiceModule module,
      Provider<DownloadManagerFileStoreService> downloadManagerFileStoreServiceProvider) {
    this.module = module;
    this.downloadManagerFileStoreServiceProvider = downloadManagerFileStoreServiceProvider;
  }

  @Override
  public FileStoreService get() {
    // Unscoped: the provider is resolved anew on every call.
    return Preconditions.checkNotNull(
        module.fileStoreService(downloadManagerFileStoreServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ServiceModule_FileStoreServiceFactory create(ServiceModule module,
      Provider<DownloadManagerFileStoreService> downloadManagerFileStoreServiceProvider) {
    return new ServiceModule_FileStoreServiceFactory(module, downloadManagerFileStoreServiceProvider);
  }

  /**
   * Takes the concrete service directly instead of its provider, with the same null check.
   */
  public static FileStoreService fileStoreService(ServiceModule instance,
      DownloadManagerFileStoreService fileStoreService) {
    return Preconditions.checkNotNull(
        instance.fileStoreService(fileStoreService), "Cannot return null from a non-@Nullable @Provides method");
  }
}

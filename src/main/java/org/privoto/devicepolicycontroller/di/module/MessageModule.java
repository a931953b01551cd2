/*
 * Supplies the messaging dependencies: a log repository backed by the database's message DAO and
 * the shared executor, localized message resources, one notification manager, and bindings from
 * the message interfaces to their implementations. Several providers only return their parameter,
 * which binds an interface to an implementation that Dagger builds through that implementation's
 * own binding.
 */
package org.privoto.devicepolicycontroller.di.module;

import android.app.Application;

import dagger.Provides;

import javax.inject.Singleton;

import org.privoto.devicepolicycontroller.data.db.DPCDatabase;
import org.privoto.devicepolicycontroller.message.MessageHandler;
import org.privoto.devicepolicycontroller.message.MessageHandlerFactory;
import org.privoto.devicepolicycontroller.message.MessageHandlerFactoryImpl;
import org.privoto.devicepolicycontroller.message.notification.DefaultNotificationManager;
import org.privoto.devicepolicycontroller.message.notification.NotificationManager;
import org.privoto.devicepolicycontroller.message.system.DBLogRepository;
import org.privoto.devicepolicycontroller.message.system.LocalizedMessageResourceProvider;
import org.privoto.devicepolicycontroller.message.system.LogRepository;
import org.privoto.devicepolicycontroller.message.system.MessageResourceProvider;
import org.privoto.devicepolicycontroller.message.system.SystemMessageHandler;
import org.privoto.devicepolicycontroller.message.system.SystemMessageHandlerImpl;
import org.privoto.devicepolicycontroller.message.user.UserMessageRepository;
import org.privoto.devicepolicycontroller.message.user.UserMessageRepositoryImpl;
import org.privoto.devicepolicycontroller.util.executor.ExecutorService;

/**
 * This module provides all message level dependency.
 */
@dagger.Module
public class MessageModule {

    /**
     * Passed directly to the resource provider and the notification manager, rather than an
     * injected Context.
     */
    private final Application mApplication;

    public MessageModule(Application application) {
        this.mApplication = application;
    }

    /**
     * Unscoped, so each injection builds a new DBLogRepository, though every one of them shares
     * the scoped database and executor.
     */
    @Provides
    LogRepository logRepository(DPCDatabase database, ExecutorService service) {
        return new DBLogRepository(database.messageDao(), service);
    }

    @Provides
    MessageResourceProvider messageResourceProvider() {
        return new LocalizedMessageResourceProvider(mApplication);
    }

    /**
     * Scoped, so the component uses one DefaultNotificationManager. Its resource provider is built
     * only once, at that first request, even though messageResourceProvider itself is unscoped.
     */
    @Provides
    @Singleton
    NotificationManager notificationManager(MessageResourceProvider provider) {
        return new DefaultNotificationManager(mApplication, provider);
    }


    @Provides
    MessageHandler provideDefaultMsgHandler(MessageHandlerFactoryImpl factory) {
        return factory.getDefault();
    }

    @Provides
    UserMessageRepository messageRepository(UserMessageRepositoryImpl repository) {
        return repository;
    }

    @Provides
    @Singleton
    MessageHandlerFactory provideMsgFactory(MessageHandlerFactoryImpl factoryImpl) {
        return factoryImpl;
    }

    @Provides
    SystemMessageHandler provideSystemHandler(SystemMessageHandlerImpl handler) {
        return handler;
    }
}

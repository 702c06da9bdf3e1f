/*
 * Wraps SpendingDAO so that writes are queued as Runnables and run on the io scheduler, while
 * reads are Observables that re-run their query on every signal from the updates subject. The
 * subject is seeded at construction, so a new reader gets a first cursor at once.
 */
package net.velnetor.content.dao;

import android.database.Cursor;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.velnetor.content.model.Spending;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

@Singleton
public class RxSpendingDAO {

    private final BehaviorSubject<Runnable> operations = BehaviorSubject.create();
    private final BehaviorSubject<Void> updates = BehaviorSubject.create();

    @Inject
    private SpendingDAO spendingDAO;

    public RxSpendingDAO() {
        // Queued writes run on the io scheduler. Each operation emits one update once it has run,
        // so readers re-query after every insert or delete.
        final Observable<Runnable> operationsObservable = operations.observeOn(Schedulers.io());
        operationsObservable.subscribe(o -> {
            o.run();
            updates.onNext(null);
        });
        // Seeds the BehaviorSubject so that each later subscriber to a query receives this value
        // and queries immediately, before any write has run.
        updates.onNext(null);
    }

    public Observable<?> updates() {
        return updates.observeOn(Schedulers.io());
    }

    public void insertSpending(Spending spending) {
        // The lambda reads the injected field when it runs, not when it is queued.
        operations.onNext(() -> spendingDAO.insertSpending(spending));
    }

    public void deleteSpending(long id) {
        operations.onNext(() -> spendingDAO.deleteSpending(id));
    }

    public Observable<Cursor> queryAllSpending() {
        return updates.map(o -> spendingDAO.queryAllSpending());
    }

    public Observable<Cursor> querySpending(String selection, String[] selectionArgs, String sortOrder) {
        return updates.map(o -> spendingDAO.querySpending(selection, selectionArgs, sortOrder));
    }
}

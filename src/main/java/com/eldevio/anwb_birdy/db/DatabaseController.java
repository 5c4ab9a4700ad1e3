/*
 * Stores the signed-in membership, its golf pros and dossier items in the local SQLite database
 * and reports results through callback interfaces on the Android main thread. Writes use the open
 * helper's writable database with replace-on-conflict inserts, while reads are SqlBrite queries
 * whose rows are mapped into model objects. getCurrentMembership(callback) caches the membership
 * it delivers in a field, and hasMembership and getCurrentMembershipGolfPros read that cache. The
 * membership load must therefore deliver before golf pros can be fetched. Callers normally share
 * one instance through getInstance.
 */
package com.eldevio.anwb_birdy.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eldevio.anwb_birdy.api.callbacks.DbDossierCallback;
import com.eldevio.anwb_birdy.api.callbacks.DbDossierListCallback;
import com.eldevio.anwb_birdy.api.callbacks.DbMemberGolfProCallback;
import com.eldevio.anwb_birdy.api.models.dossier.Dossier;
import com.eldevio.anwb_birdy.api.models.dossier.DossierDbFields;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.api.models.user.GolfProDbFields;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.api.models.user.MembershipDbFields;
import com.eldevio.anwb_birdy.db.callbacks.DbDeleteCallback;
import com.eldevio.anwb_birdy.db.callbacks.DbInsertCallback;
import com.eldevio.anwb_birdy.db.callbacks.DbMemberLoadingCallback;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DatabaseController {

    private Context context;
    /**
     * Created lazily by getInstance and reused afterwards. A controller built directly with the
     * public constructor keeps its own cached membership instead.
     */
    private static DatabaseController instance;
    /**
     * Shared helper from DbOpenHelper.getInstance. The private write methods take its writable
     * database directly, while db wraps the same helper for reads.
     */
    private final DbOpenHelper dbOpenHelper;
    private SqlBrite mSqlBrite;
    private BriteDatabase db;
    /**
     * Set only when getCurrentMembership(callback) delivers a membership with personal info, and
     * cleared when deleteCurrentMembership completes. saveCurrentMembership does not touch it.
     */
    private Membership mCurrentMembership = null;

    /**
     * Stores the application context rather than the caller's, so the long-lived instance holds no
     * Activity. Once the instance exists, later calls return it and ignore their context argument.
     */
    public static DatabaseController getInstance(Context context) {
        if(instance == null) {
            instance = new DatabaseController(context.getApplicationContext());
        }

        return instance;
    }

    public DatabaseController(Context context) {
        this.context = context;

        mSqlBrite = SqlBrite.create();
        dbOpenHelper = DbOpenHelper.getInstance(context);
        // Wrapping the helper lets createQuery return Observables that emit again when their table
        // is changed through this BriteDatabase. Logging is switched off.
        db = mSqlBrite.wrapDatabaseHelper(dbOpenHelper);
        db.setLoggingEnabled(false);
    }

    /**
     * Returns the cached value only, without reading the database. It stays null until
     * getCurrentMembership(callback) has delivered a membership with personal info.
     */
    public Membership getCurrentMembership() {
        return mCurrentMembership;
    }

    /**
     * With CONFLICT_REPLACE, an existing row with the same _id is replaced rather than rejected.
     * The result is the new row id, or -1 if SQLite could not insert.
     */
    private long _insertCurrentMembershiop(Membership currentMembership) {
        SQLiteDatabase dt = dbOpenHelper.getWritableDatabase();
        return dt.insertWithOnConflict(
            "current_membership",
            null,
            new MembershipDbFields.Builder().buildContentValues(currentMembership),
            SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    /**
     * Returns how many rows carried this membership's _id: 1 when the row existed, 0 when none
     * matched.
     */
    private long _deleteCurrentMembership(Membership currentMembership) {
        SQLiteDatabase dt = dbOpenHelper.getWritableDatabase();
        return dt.delete(
            "current_membership",
            "_id=" + currentMembership.getId(),
            null
        );
    }

    /**
     * Replaces any golfpros row with the same _id. The owning membership is handed to the
     * content-value builder together with the golf pro.
     */
    private long _insertCurrentMembershipGolfPro(GolfPro golfPro, Membership membership) {
        SQLiteDatabase dt = dbOpenHelper.getWritableDatabase();
        return dt.insertWithOnConflict(
                "golfpros",
                null,
                new GolfProDbFields.Builder().buildContentValues(golfPro, membership),
                SQLiteDatabase.CONFLICT_REPLACE
        );
    }

    /**
     * Writes the dossiers one at a time in list order, each replacing any row with the same _id,
     * and an empty list writes nothing. The Void return lets the call feed Observable.just, and
     * its value is always null.
     */
    private Void _insertDossieList(List<Dossier> dossierList) {
        for (int i=0; i < dossierList.size(); i++) {
            SQLiteDatabase dt = dbOpenHelper.getWritableDatabase();
            dt.insertWithOnConflict(
                    "dossier_items",
                    null,
                    new DossierDbFields.Builder().buildContentValues(dossierList.get(i)),
                    SQLiteDatabase.CONFLICT_REPLACE
            );
        }
        return null;
    }

    /**
     * A null where clause removes every dossier row. This runs on the calling thread and reports
     * nothing back.
     */
    public void deleteDossierData() {
        SQLiteDatabase dt = dbOpenHelper.getWritableDatabase();
        dt.delete("dossier_items", null, null);
    }

    /**
     * After the row is written, onInsertComplete is called on the main thread. The emitted row id
     * is not examined, a null callback is allowed, and the cached membership is left unchanged.
     */
    public void saveCurrentMembership(final Membership membership, final DbInsertCallback callback) {
        Observable.just(_insertCurrentMembershiop(membership))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Action1<Long>() {
                    @Override
                    public void call(Long afferctedRow) {
                        if(callback != null) {
                            callback.onInsertComplete();
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if(callback != null) {
                            callback.onDbError();
                        }
                    }
                }
            );
    }

    /**
     * Follows the same flow as saveCurrentMembership for one golf pro linked to the given
     * membership. The row id is likewise not examined.
     */
    public void saveCurrentMembershipGolfPro(final GolfPro golfPro, final Membership currentMember, final DbInsertCallback callback) {
        Observable.just(_insertCurrentMembershipGolfPro(golfPro, currentMember))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Action1<Long>() {
                    @Override
                    public void call(Long afferctedRow) {
                        if(callback != null) {
                            callback.onInsertComplete();
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if(callback != null) {
                            callback.onDbError();
                        }
                    }
                }
            );
    }

    /**
     * The deleted-row count is not checked, so even when no row matched, the cache is cleared on
     * the main thread before onDeleteComplete. hasMembership then returns false until another
     * membership is loaded.
     */
    public void deleteCurrentMembership(final Membership membership, final DbDeleteCallback callback) {
        Observable.just(_deleteCurrentMembership(membership))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        mCurrentMembership = null;
                        if(callback != null) {
                            callback.onDeleteComplete();
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if(callback != null) {
                            callback.onDbError();
                        }
                    }
                }
            );
    }

    /**
     * Reads current_membership through SqlBrite and maps each emission with Membership.MAP. A
     * result counts as found only when it and its personal info are non-null; anything else, or a
     * query error, produces onMemberNotFound. The returned subscription is not kept, so the query
     * stays live and each later emission for this table reaches the callback again.
     */
    public void getCurrentMembership(final DbMemberLoadingCallback callback) {
        db.createQuery(
            "current_membership",
            Membership.selectAllQuery()
        )
            .map(Membership.MAP)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Action1<Membership>() {
                    @Override
                    public void call(Membership membership) {
                        // The cache update sits inside this null check. With a null callback
                        // nothing is stored in mCurrentMembership, and hasMembership keeps its
                        // previous answer.
                        if(callback != null) {
                            if(membership != null && membership.getPersonalInfo() != null) {
                                mCurrentMembership = membership; //update current
                                callback.onMemberLoaded(membership);
                            } else {
                                callback.onMemberNotFound();
                            }
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if(callback != null) {
                            callback.onMemberNotFound();
                        }
                    }
                }
            );
    }

    /**
     * Applies the same test as the load in getCurrentMembership(callback): a cached membership
     * whose personal info is non-null.
     */
    public boolean hasMembership() {
        return (mCurrentMembership != null) && (mCurrentMembership.getPersonalInfo() != null);
    }

    public void getCurrentMembershipGolfPros(final DbMemberGolfProCallback callback) {
        // Reports onDbError until a membership with a positive id has been loaded.
        if(mCurrentMembership != null && mCurrentMembership.getId() > 0) {
            // Golf pros are selected by the cached membership's id. An empty list still goes to
            // onMemberGolfProLoaded, and only a null list or a query error reports onDbError.
            db.createQuery(
                    "golfpros",
                    GolfPro.selectAllQuery(mCurrentMembership.getId())
            )
                    .map(GolfPro.MAP)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<List<GolfPro>>() {
                                @Override
                                public void call(List<GolfPro> golfPro) {
                                    if(callback != null) {
                                        if( golfPro != null) {
                                            callback.onMemberGolfProLoaded(golfPro);
                                        } else {
                                            callback.onDbError();
                                        }
                                    }
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    if(callback != null) {
                                        callback.onDbError();
                                    }
                                }
                            }
                    );
        } else if(callback != null) {
            callback.onDbError();
        }
    }

    /**
     * Stores the whole list, then calls onInsertComplete on the main thread. It subscribes on a
     * new thread rather than the io scheduler the other writers use, and the emitted value is the
     * null Void from the insert helper.
     */
    public void addDossierListToDb(final List<Dossier> dossierList, final DbInsertCallback callback) {
        Observable.just(_insertDossieList(dossierList))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                if(callback != null) {
                                    callback.onInsertComplete();
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if(callback != null) {
                                    callback.onDbError();
                                }
                            }
                        }
                );
    }

    /**
     * The type string goes to Dossier.selectAllQuery to choose which rows are read, and
     * Dossier.MAP builds the list. An empty list is delivered as loaded, while a null list or a
     * query error goes to onDbError.
     */
    public void getAllDossiers(String type, final DbDossierListCallback callback) {
        db.createQuery(
                "dossier_items",
                Dossier.selectAllQuery(type)
        )
                .map(Dossier.MAP)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<List<Dossier>>() {
                            @Override
                            public void call(List<Dossier> dossiers) {
                                if(callback != null) {
                                    if(dossiers != null) {
                                        callback.onDossierListLoaded(dossiers);
                                    } else {
                                        callback.onDbError();
                                    }
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if(callback != null) {
                                    callback.onDbError();
                                }
                            }
                        }
                );
    }

    /**
     * Dossier.MAP_DOSSIER turns the query for this _id into a single Dossier. A null mapping
     * result is reported through onDbError.
     */
    public void getDossierById (int id, final DbDossierCallback callback) {
        db.createQuery(
                "dossier_items",
                Dossier.selectDossierById(id)
        )
                .map(Dossier.MAP_DOSSIER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Dossier>() {
                            @Override
                            public void call(Dossier dossier) {
                                if (callback != null) {
                                    if(dossier != null) {
                                        callback.onDossierLoaded(dossier);
                                    } else {
                                        callback.onDbError();
                                    }
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (callback != null) {
                                    callback.onDbError();
                                }
                            }
                        }
                );
    }
}

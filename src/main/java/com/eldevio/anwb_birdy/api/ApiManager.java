/*
 * Connects the app's screens to the backend: request methods build a service interface through
 * ApiServiceGenerator, start one call, and deliver the result on the Android main thread to a
 * callback interface, or, for getFilterCountries, to preferences. Replies come either as typed
 * models or as raw Response bodies, which responseToString turns into text for org.json or Gson
 * parsing. Request errors, apart from those of getFilterCountries, go to onError, which forwards
 * an ApiException's own ApiError and turns anything else, a null throwable included, into the
 * default error message. Some replies also update shared app state: settings, filter countries and
 * OAuth tokens in PreferencesHelper, the current membership in DatabaseController, and a flag in
 * AppStateHelper. Login takes two requests in order: authenticate or authenticateFacebook first,
 * then getAccessToken with the three values the first reply returned.
 */
package com.eldevio.anwb_birdy.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.eldevio.anwb_birdy.api.body.LoginBody;
import com.eldevio.anwb_birdy.api.callbacks.AHSCallback;
import com.eldevio.anwb_birdy.api.callbacks.AboutCallback;
import com.eldevio.anwb_birdy.api.callbacks.AccountsCallback;
import com.eldevio.anwb_birdy.api.callbacks.ActivityByIdCallback;
import com.eldevio.anwb_birdy.api.callbacks.ActivityRegistrationCallback;
import com.eldevio.anwb_birdy.api.callbacks.AllDealsCallback;
import com.eldevio.anwb_birdy.api.callbacks.AllDistanceTablesCallback;
import com.eldevio.anwb_birdy.api.callbacks.ApiErrorCallback;
import com.eldevio.anwb_birdy.api.callbacks.ApiSettingsCallback;
import com.eldevio.anwb_birdy.api.callbacks.AppointmentCallback;
import com.eldevio.anwb_birdy.api.callbacks.AuthenticationCallback;
import com.eldevio.anwb_birdy.api.callbacks.BookTeeTimeCallback;
import com.eldevio.anwb_birdy.api.callbacks.BookingCallback;
import com.eldevio.anwb_birdy.api.callbacks.CalendarCallback;
import com.eldevio.anwb_birdy.api.callbacks.ClubInfoCallback;
import com.eldevio.anwb_birdy.api.callbacks.ClubsCallback;
import com.eldevio.anwb_birdy.api.callbacks.CompetitionByIdCallback;
import com.eldevio.anwb_birdy.api.callbacks.CompetitionRegistrationCallback;
import com.eldevio.anwb_birdy.api.callbacks.ConnectAccountCallback;
import com.eldevio.anwb_birdy.api.callbacks.CountryCallback;
import com.eldevio.anwb_birdy.api.callbacks.CoursesCallback;
import com.eldevio.anwb_birdy.api.callbacks.DealByIdCallback;
import com.eldevio.anwb_birdy.api.callbacks.DistanceTableCallback;
import com.eldevio.anwb_birdy.api.callbacks.DistanceTableDeleteCallback;
import com.eldevio.anwb_birdy.api.callbacks.DistanceTableUpdatedCallback;
import com.eldevio.anwb_birdy.api.callbacks.DossierCallback;
import com.eldevio.anwb_birdy.api.callbacks.EditProfileCallback;
import com.eldevio.anwb_birdy.api.callbacks.EventByIdCallback;
import com.eldevio.anwb_birdy.api.callbacks.EventsCallback;
import com.eldevio.anwb_birdy.api.callbacks.FavoriteClubCallback;
import com.eldevio.anwb_birdy.api.callbacks.ForgotPasswordCallback;
import com.eldevio.anwb_birdy.api.callbacks.GolfProsCallback;
import com.eldevio.anwb_birdy.api.callbacks.ImageIploadCallback;
import com.eldevio.anwb_birdy.api.callbacks.LeaveEventCallback;
import com.eldevio.anwb_birdy.api.callbacks.LessonByIdCallback;
import com.eldevio.anwb_birdy.api.callbacks.LessonRegistrationCallback;
import com.eldevio.anwb_birdy.api.callbacks.LessonTypeCallback;
import com.eldevio.anwb_birdy.api.callbacks.LogoutCallback;
import com.eldevio.anwb_birdy.api.callbacks.ProfileCallback;
import com.eldevio.anwb_birdy.api.callbacks.PublicClubsCallback;
import com.eldevio.anwb_birdy.api.callbacks.RegisterEventCallback;
import com.eldevio.anwb_birdy.api.callbacks.RemoveAccountCallback;
import com.eldevio.anwb_birdy.api.callbacks.ReservationByIdCallback;
import com.eldevio.anwb_birdy.api.callbacks.SaveDealCallback;
import com.eldevio.anwb_birdy.api.callbacks.SaveDossierCallback;
import com.eldevio.anwb_birdy.api.callbacks.SaveEventCallback;
import com.eldevio.anwb_birdy.api.callbacks.SchedulePerDayCallback;
import com.eldevio.anwb_birdy.api.callbacks.ScoreCallback;
import com.eldevio.anwb_birdy.api.callbacks.ScoreCardCallback;
import com.eldevio.anwb_birdy.api.callbacks.SelectMembershipCallback;
import com.eldevio.anwb_birdy.api.callbacks.TeeTimeCallback;
import com.eldevio.anwb_birdy.api.callbacks.UploadDossierCallback;
import com.eldevio.anwb_birdy.api.callbacks.UserRegisteredCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.exceptions.ApiException;
import com.eldevio.anwb_birdy.api.helpers.AppStateHelper;
import com.eldevio.anwb_birdy.api.helpers.HttpUtils;
import com.eldevio.anwb_birdy.api.models.ImageUploadResponse;
import com.eldevio.anwb_birdy.api.models.StablefordStroke;
import com.eldevio.anwb_birdy.api.models.accounts.AccountResponse;
import com.eldevio.anwb_birdy.api.models.accounts.ConnectAccount;
import com.eldevio.anwb_birdy.api.models.apisettings.About;
import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;
import com.eldevio.anwb_birdy.api.models.calendar.CalendarDate;
import com.eldevio.anwb_birdy.api.models.calendar.CalendarEvent;
import com.eldevio.anwb_birdy.api.models.calendar.detail.ActivityDetail;
import com.eldevio.anwb_birdy.api.models.calendar.detail.CompetitionDetail;
import com.eldevio.anwb_birdy.api.models.calendar.detail.LessonDetail;
import com.eldevio.anwb_birdy.api.models.calendar.register.ActivityEventRegister;
import com.eldevio.anwb_birdy.api.models.calendar.register.CompetitionRegister;
import com.eldevio.anwb_birdy.api.models.calendar.register.LessonRegister;
import com.eldevio.anwb_birdy.api.models.clubs.ClubFavorite;
import com.eldevio.anwb_birdy.api.models.clubs.ClubInfo;
import com.eldevio.anwb_birdy.api.models.clubs.ClubResponse;
import com.eldevio.anwb_birdy.api.models.course.Courses;
import com.eldevio.anwb_birdy.api.models.deal.DealFavorite;
import com.eldevio.anwb_birdy.api.models.deal.DealInfo;
import com.eldevio.anwb_birdy.api.models.deal.DealResponse;
import com.eldevio.anwb_birdy.api.models.distancetable.Clubs;
import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTable;
import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTableResponse;
import com.eldevio.anwb_birdy.api.models.dossier.Dossier;
import com.eldevio.anwb_birdy.api.models.events.Bookers;
import com.eldevio.anwb_birdy.api.models.events.Event;
import com.eldevio.anwb_birdy.api.models.events.EventInfo;
import com.eldevio.anwb_birdy.api.models.events.LessonBook;
import com.eldevio.anwb_birdy.api.models.events.Timeframe;
import com.eldevio.anwb_birdy.api.models.lessontype.LessonType;
import com.eldevio.anwb_birdy.api.models.reservation.ReservationInfo;
import com.eldevio.anwb_birdy.api.models.schedule.AppointmentBooking;
import com.eldevio.anwb_birdy.api.models.schedule.Booking;
import com.eldevio.anwb_birdy.api.models.schedule.ScheduleDate;
import com.eldevio.anwb_birdy.api.models.schedule.TimeBlock;
import com.eldevio.anwb_birdy.api.models.schedule.appointment.AppointmentInfo;
import com.eldevio.anwb_birdy.api.models.schedule.appointment.BookingResponse;
import com.eldevio.anwb_birdy.api.models.scorecard.ScoreCard;
import com.eldevio.anwb_birdy.api.models.scorecard.ScorecardResponse;
import com.eldevio.anwb_birdy.api.models.teetimes.Club;
import com.eldevio.anwb_birdy.api.models.teetimes.RequestTeeTime;
import com.eldevio.anwb_birdy.api.models.user.Country.Country;
import com.eldevio.anwb_birdy.api.models.user.FacebookAccessToken;
import com.eldevio.anwb_birdy.api.models.user.ForgotPassword;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.api.models.user.register.RegisterUser;
import com.eldevio.anwb_birdy.api.services.AboutService;
import com.eldevio.anwb_birdy.api.services.ApiSettingsService;
import com.eldevio.anwb_birdy.api.services.AuthorizationService;
import com.eldevio.anwb_birdy.api.services.CalendarService;
import com.eldevio.anwb_birdy.api.services.ClubService;
import com.eldevio.anwb_birdy.api.services.DealService;
import com.eldevio.anwb_birdy.api.services.DossierService;
import com.eldevio.anwb_birdy.api.services.EventService;
import com.eldevio.anwb_birdy.api.services.FileUploadService;
import com.eldevio.anwb_birdy.api.services.GolfProService;
import com.eldevio.anwb_birdy.api.services.MyEventsService;
import com.eldevio.anwb_birdy.api.services.ScheduleService;
import com.eldevio.anwb_birdy.api.services.ScorecardsService;
import com.eldevio.anwb_birdy.api.services.TeeTimeService;
import com.eldevio.anwb_birdy.api.services.UserService;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.utils.Log;
import com.eldevio.golfy.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ApiManager {

    /**
     * The one shared instance. The class keeps no other state, because each request method builds
     * a fresh service object for its own call.
     */
    private static ApiManager instance;

    /**
     * Private, so instances come only from getInstance.
     */
    private ApiManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ApiManager getInstance() {
        if(instance == null) {
            instance = new ApiManager();
        }

        return instance;
    }

    /**
     * Public entry point for loading settings. It only forwards to getBirdySettings, which also
     * stores the settings in preferences before notifying.
     */
    public void getApiSettings(ApiSettingsCallback callback) {
        getBirdySettings(callback);
    }

    /**
     * Turns any failure into one ApiError for the callback. An ApiException is the only type whose
     * own ApiError is forwarded unchanged. Any other throwable, and also null, gets a new ApiError
     * holding the default error message. The reply checks below call onError(null, callback) for
     * that reason: it is the short way to report a bad reply with the default text. A null
     * callback makes the whole call a no-op.
     */
    private void onError(Throwable err, ApiErrorCallback callback) {
        if(err instanceof ApiException) {
            if(callback != null) {
                callback.onApiError(((ApiException) err).getApiError());
            }
        } else {
            // This branch covers network failures, runtime exceptions from the success actions and
            // the null passed by reply checks. All of them get the same localized default text
            // from the app resources.
            if(callback != null) {
                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
            }
        }
    }

    /**
     * Fetches the app settings, saves them through PreferencesHelper, then tells the callback.
     * This method passes an explicit base URL string to ApiServiceGenerator, unlike most methods
     * here, which use its one-argument form.
     */
    private void getBirdySettings(final ApiSettingsCallback callback) {
        ApiSettingsService apiSettingsService = ApiServiceGenerator.createService("http:", ApiSettingsService.class);
        // observeOn makes both the success and the error action run on the Android main thread, so
        // callbacks may update views directly. This class sets no subscribeOn for the request
        // itself.
        apiSettingsService.getBirdyApiSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ApiSettings>() {
                    @Override
                    public void call(ApiSettings response) {
                        // The settings are saved before the callback runs, so code reacting in
                        // onApiSettingsListed can already read them back from preferences.
                        if(response != null) {
                            PreferencesHelper.getInstance(App.get()).saveApiSettings(response);
                            if(callback != null) {
                                callback.onApiSettingsListed(response);
                            }
                        } else {
                            if(callback != null) {
                                // A null settings object gets an ApiError built with the
                                // no-argument constructor, not with the default message that the
                                // other methods here use.
                                callback.onApiError(new ApiError());
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // RxJava's subscribe wraps these two actions. So besides request failures,
                        // this action also receives runtime exceptions thrown inside the success
                        // action above. The same holds for every request method in this class.
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Loads the about entries as a list. Only a null list is treated as an error; an empty list
     * goes to onAboutSuccess like any other.
     */
    public void getAbout(final AboutCallback callback) {
        // This call also passes its own base URL string instead of using the generator's default.
        AboutService aboutService = ApiServiceGenerator.createService("https://about-host.example", AboutService.class);
        aboutService.getAbout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<About>>() {
                    @Override
                    public void call(List<About> response) {
                        if(response != null) {
                            if(callback != null) {
                                callback.onAboutSuccess(response);
                            }
                        } else {
                            if(callback != null) {
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Lists the accounts connected to the user. The callback receives only the accounts list taken
     * out of the AccountResponse wrapper, not the wrapper itself.
     */
    public void getConnectedAccounts(final AccountsCallback callback) {
        UserService userService = ApiServiceGenerator.createService(UserService.class);
        userService.getAccounts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AccountResponse>() {
                    @Override
                    public void call(AccountResponse response) {
                        if(response != null) {
                            if(callback != null) {
                                callback.onAccountsRecived(response.getAccounts());
                            }
                        } else {
                            if(callback != null) {
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Sends the ConnectAccount body to the link call. Any non-null Response counts as success. The
     * body is never read, so whatever status text the server returns has no effect here.
     */
    public void connectAccount(ConnectAccount connectAccount, final ConnectAccountCallback callback) {
        UserService userService = ApiServiceGenerator.createService(UserService.class);
        userService.linkAccount(connectAccount)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        if (response != null) {
                            if (callback != null) {
                                callback.onAccountConnected();
                            }
                        } else {
                            if (callback != null) {
                                // A null throwable makes onError report the default message.
                                // onError also checks the callback, so the outer check only
                                // repeats that test.
                                onError(null, callback);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Success needs a JSON body whose "status" equals "success" in any case. A "status" with
     * another value, or a body that is not JSON, reports the default error.
     */
    public void removeAccount(int id, final RemoveAccountCallback callback) {
        // Removing an account uses the user service and the numeric account id. The success rules
        // are described above the method.
        UserService userService = ApiServiceGenerator.createService(UserService.class);
        userService.removeAccount(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        // responseToString reads the whole body into text. The trailing line
                        // separator it adds does not bother JSONObject.
                        String responceString = responseToString(response);
                        try {
                            // JSONObject accepts only an object at the top level. A body such as a
                            // bare array throws JSONException here, and the catch below reports
                            // the default error.
                            JSONObject root = new JSONObject(responceString);
                            if (root.has("status")) {
                                if (root.getString("status").equalsIgnoreCase("success")) {
                                    callback.onAccountRemoved();
                                } else {
                                    onError(null, callback);
                                }
                            } else {
                                if (callback != null) {
                                    // A reply without a status key gets the default message built
                                    // directly, which has the same effect as calling onError with
                                    // null.
                                    callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(null, callback);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Requests the public club list. The ClubResponse wrapper is unwrapped, and only its clubs
     * list reaches the callback.
     */
    public void getPublicClubs(final PublicClubsCallback callback) {
        ClubService clubService = ApiServiceGenerator.createService(ClubService.class);
        clubService.getPublicClubs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ClubResponse>() {
                    @Override
                    public void call(ClubResponse response) {
                        // An empty club list still counts as success. Only a null wrapper is
                        // reported as an error.
                        if(response != null) {
                            if(callback != null) {
                                callback.onPublicClubsListed(response.getClubs());
                            }
                        } else {
                            if(callback != null) {
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Passes sortBy and both coordinates straight to the service without checks. For example, a
     * latitude and longitude of 0 are sent as they are.
     */
    public void getClubs(String sortBy, double latitude, double longitude, final PublicClubsCallback callback) {
        ClubService clubService = ApiServiceGenerator.createService(ClubService.class);
        clubService.getClubs(sortBy, latitude, longitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ClubResponse>() {
                    @Override
                    public void call(ClubResponse clubResponse) {
                        if(clubResponse != null) {
                            if (callback != null) {
                                // getClubs, getPublicClubs, getPrivateClubs and getFilteredClubs
                                // all report through onPublicClubsListed. A callback shared
                                // between them cannot tell which request answered.
                                callback.onPublicClubsListed(clubResponse.getClubs());
                            }
                        } else {
                            if (callback != null) {
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Private-club counterpart of getClubs, with the same arguments, the same null handling and
     * the same callback method.
     */
    public void getPrivateClubs(String sortBy, double latitude, double longitude, final PublicClubsCallback callback) {
        ClubService clubService = ApiServiceGenerator.createService(ClubService.class);
        clubService.getPrivateClubs(sortBy, latitude, longitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ClubResponse>() {
                    @Override
                    public void call(ClubResponse clubResponse) {
                        if(clubResponse != null) {
                            if (callback != null) {
                                callback.onPublicClubsListed(clubResponse.getClubs());
                            }
                        } else {
                            if (callback != null) {
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Fetches one club's details by id and forwards the ClubInfo model unchanged.
     */
    public void getClubById(int clubId, final ClubInfoCallback callback) {
        ClubService clubService = ApiServiceGenerator.createService(ClubService.class);
        clubService.getClubById(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ClubInfo>() {
                    @Override
                    public void call(ClubInfo clubInfo) {
                        // Only a null ClubInfo is an error. Missing fields inside the model are
                        // not checked here.
                        if(clubInfo != null) {
                            if (callback != null) {
                                callback.onClubInfoRecived(clubInfo);
                            }
                        } else {
                            if (callback != null) {
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Marks a club as a favorite. The same id goes into the call's first argument and into the
     * ClubFavorite body built just before the call.
     */
    public void saveClubToFavorite(int clubId, final FavoriteClubCallback callback) {
        ClubFavorite clubFavorite = new ClubFavorite();
        clubFavorite.setClubId(clubId);

        ClubService clubService = ApiServiceGenerator.createService(ClubService.class);
        clubService.saveClubToFavorite(clubId, clubFavorite)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        // The reply body is parsed by hand, because the service returns a raw
                        // Response, not a model.
                        String responceString = responseToString(response);
                        try {
                            JSONObject root = new JSONObject(responceString);
                            if(root.has("status")) {
                                // The status must be success, compared ignoring case, so SUCCESS
                                // also counts. Any other value reports the default error.
                                if(root.getString("status").equalsIgnoreCase("success")) {
                                    callback.onClubFavorited();
                                } else {
                                    onError(null, callback);
                                }
                            } else {
                                // A reply without a status key gets the default message built
                                // directly, not through onError.
                                if (callback != null) {
                                    callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object ends here, and onError with null
                            // reports the default message.
                            e.printStackTrace();
                            onError(null, callback);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Removes a club from the favorites. On success it reports through the same onClubFavorited
     * method that saveClubToFavorite uses, so the callback has to remember which of the two it
     * started.
     */
    public void deleteClubFromFavorite(int clubId, final FavoriteClubCallback callback) {
        ClubService clubService = ApiServiceGenerator.createService(ClubService.class);
        clubService.deleteClubFromFavorite(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        try {
                            JSONObject root = new JSONObject(responceString);
                            if(root.has("status")) {
                                // The status check is the same as in saveClubToFavorite: success
                                // in any case, otherwise the default error.
                                if(root.getString("status").equalsIgnoreCase("success")) {
                                    callback.onClubFavorited();
                                } else {
                                    onError(null, callback);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(null, callback);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Asks one club for tee times. The date, hole count, player count and maximum price are
     * forwarded in that order. The callback receives only the courses list of the returned Club.
     */
    public void getTeeTimes(int clubId, String preferredDate, int preferredHoles, int preferredPlayers, int maxPrice, final TeeTimeCallback callback) {
        ClubService clubService = ApiServiceGenerator.createService(ClubService.class);
        clubService.getTeeTimeClub(clubId,preferredDate, preferredHoles, preferredPlayers,maxPrice)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Club>() {
                    @Override
                    public void call(Club clubResponse) {
                        if (clubResponse != null) {
                            if (callback != null) {
                                // A Club with no courses still calls onTeeTimesRecived. Whatever
                                // getCourses returns is passed on as is.
                                callback.onTeeTimesRecived(clubResponse.getCourses());
                            }

                        } else {
                            if (callback != null) {
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Filtered club search. All nine filter values are forwarded in the order of this method's
     * parameters. maxDistance, maxPrice and preferredPlayers are all ints, so swapping two of them
     * still compiles; keep this order in step with the service method.
     */
    public void getFilteredClubs(String sortBy, String country, String preferredDate, int preferredHoles, double hereLat, double hereLng, int maxDistance, int maxPrice, int preferredPlayers, final PublicClubsCallback callback) {
        ClubService clubService = ApiServiceGenerator.createService(ClubService.class);
        clubService.getFilteredClubs(sortBy, country, preferredDate, preferredHoles, hereLat, hereLng, maxDistance,maxPrice,preferredPlayers)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ClubResponse>() {
                    @Override
                    public void call(ClubResponse clubResponse) {
                        if(clubResponse != null) {
                            if (callback != null) {
                                callback.onPublicClubsListed(clubResponse.getClubs());
                            }
                        } else {
                            if (callback != null) {
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Books a tee time and reports the new reservation id. The reply must be a JSON object with an
     * id. For example, a body of {"id": 17} leads to onTeeTimeBooked("17").
     */
    public void bookTeeTime(RequestTeeTime requestTeeTime, final BookTeeTimeCallback callback) {
        TeeTimeService teetimeService = ApiServiceGenerator.createService(TeeTimeService.class);
        teetimeService.requestTeeTime(requestTeeTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        try {
                            JSONObject root = new JSONObject(responceString);
                            // Without an id key, the default error is reported. Any other keys in
                            // the reply are ignored.
                            if(root.has("id")) {
                                // getInt reads numbers, and on org.json numeric strings too. The
                                // int is then turned back into text for the callback.
                                int id = root.getInt("id");
                                callback.onTeeTimeBooked(String.valueOf(id));
                            } else {
                                if (callback != null) {
                                    callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON object, or an id that is not a number,
                            // ends here with only a printed stack trace.
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Fetches one reservation by id. The ReservationInfo model goes to the callback unchanged.
     */
    public void getReservationById(int reservationId, final ReservationByIdCallback callback) {
        TeeTimeService teeTimeService = ApiServiceGenerator.createService(TeeTimeService.class);
        teeTimeService.getReservationById(reservationId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ReservationInfo>() {
                    @Override
                    public void call(ReservationInfo reservationInfo) {
                        if (reservationInfo != null) {
                            if (callback != null) {
                                callback.onReservationRecived(reservationInfo);
                            }
                        } else {
                            if (callback != null) {
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Loads one page of deals. limit and page are passed to the service unchanged, without bounds
     * checks.
     */
    public void getAllDeals(int limit, int page, final AllDealsCallback callback) {
        DealService dealService = ApiServiceGenerator.createService(DealService.class);
        dealService.getAllDeals(limit, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DealResponse>() {
                    @Override
                    public void call(DealResponse dealResponse) {
                        if (dealResponse != null) {
                            if (callback != null) {
                                // Only the deals list of the DealResponse wrapper reaches the
                                // callback. An empty list is still a success.
                                callback.onDealsRecived(dealResponse.getDeals());
                            }
                        } else {
                            if (callback != null) {
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Same as getAllDeals with filters added. dealTypesString is forwarded as one string, so any
     * joining of several deal types must happen before this call. The coordinates, distance and
     * price go through unchanged.
     */
    public void getFilteredDeals(int limit, int page, String dealTypesString, double hereLat, double hereLng, int maxDistance, int maxPrice, final AllDealsCallback callback) {
        DealService dealService = ApiServiceGenerator.createService(DealService.class);
        dealService.getFilteredDeals(limit, page, dealTypesString, hereLat, hereLng, maxDistance, maxPrice)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DealResponse>() {
                    @Override
                    public void call(DealResponse dealResponse) {
                        if (dealResponse != null) {
                            if (callback != null) {
                                callback.onDealsRecived(dealResponse.getDeals());
                            }
                        } else {
                            if (callback != null) {
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Loads one deal's details and forwards the DealInfo model as is.
     */
    public void getDealById(int dealId, final DealByIdCallback callback) {
        DealService dealService = ApiServiceGenerator.createService(DealService.class);
        dealService.getDealById(dealId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DealInfo>() {
                    @Override
                    public void call(DealInfo dealInfo) {
                        if (dealInfo != null) {
                            if (callback != null) {
                                callback.onDealInfoRecived(dealInfo);
                            }
                        } else {
                            if (callback != null) {
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Saves a deal for a member. dealtId goes into both the call argument and the DealFavorite
     * body; memberId goes only into the body.
     */
    public void saveDeal(int dealtId, int memberId, final SaveDealCallback callback) {
        DealFavorite dealFavorite = new DealFavorite();
        dealFavorite.setDealId(dealtId);
        dealFavorite.setMemberId(memberId);

        DealService dealService = ApiServiceGenerator.createService(DealService.class);
        dealService.saveDeal(dealtId, dealFavorite)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        try {
                            JSONObject root = new JSONObject(responceString);
                            if (root.has("status")) {
                                // Only a status equal to success, ignoring case, leads to
                                // onDealSaved.
                                if (root.getString("status").equalsIgnoreCase("success")) {
                                    callback.onDealSaved();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Removes a saved deal. On success it reports through onDealSaved as well, the same method
     * saveDeal uses.
     */
    public void deleteDeal(int dealtId, final SaveDealCallback callback) {
        DealService dealService = ApiServiceGenerator.createService(DealService.class);
        dealService.deleteDeal(dealtId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        try {
                            JSONObject root = new JSONObject(responceString);
                            if (root.has("status")) {
                                // The status check matches the one in saveDeal: success in any
                                // case.
                                if (root.getString("status").equalsIgnoreCase("success")) {
                                    callback.onDealSaved();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }


    /**
     * Lists the deals of one club through the same onDealsRecived method as the paged and filtered
     * lists.
     */
    public void getClubDeals(int clubId, final AllDealsCallback callback) {
        DealService dealService = ApiServiceGenerator.createService(DealService.class);
        dealService.getClubDeals(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DealResponse>() {
                    @Override
                    public void call(DealResponse dealResponse) {
                        if (dealResponse != null) {
                            if (callback != null) {
                                callback.onDealsRecived(dealResponse.getDeals());
                            }
                        } else {
                            if (callback != null) {
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * First login step. The request-token reply is a text body that HttpUtils.splitQuery turns
     * into a map of strings. The values of oauth_token, oauth_verifier and oauth_token_secret are
     * then handed to getAccessToken.
     */
    public void authenticate(LoginBody loginBody, final AuthenticationCallback callback) {
        AuthorizationService authService = ApiServiceGenerator.createService(AuthorizationService.class);
        authService.getRequestToken(loginBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        // The body is read with HttpUtils here rather than responseToString,
                        // because it is not JSON.
                        String bodyString = HttpUtils.getBodyFromResponce(response);
                        // The map starts empty. If splitQuery throws, the key check below finds
                        // nothing and reports the default error, so no null map is ever used.
                        Map<String, String> oauthData = new HashMap<>();
                        try {
                            oauthData = HttpUtils.splitQuery(bodyString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // All three keys are needed, because getAccessToken takes them as its
                        // three arguments. For example, a body holding only oauth_token and
                        // oauth_token_secret stops here with the default message.
                        if(!oauthData.containsKey("oauth_token") ||
                                !oauthData.containsKey("oauth_verifier") ||
                                !oauthData.containsKey("oauth_token_secret")) {
                            onError(null, callback);
                            return;
                        }

                        // The same callback is passed on. onAuthenticated, or the error, therefore
                        // arrives only after the second request has finished.
                        getAccessToken(oauthData.get("oauth_token"), oauthData.get("oauth_verifier"), oauthData.get("oauth_token_secret"), callback);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Facebook variant of the first login step. Only the request differs: it sends the
     * FacebookAccessToken. The reply handling and the hand-off to getAccessToken are the same as
     * in authenticate.
     */
    public void authenticateFacebook(FacebookAccessToken accessToken, final AuthenticationCallback callback) {
        AuthorizationService authService = ApiServiceGenerator.createService(AuthorizationService.class);
        authService.getRequestTokenFacebook(accessToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String bodyString = HttpUtils.getBodyFromResponce(response);
                        Map<String, String> oauthData = new HashMap<>();
                        try {
                            oauthData = HttpUtils.splitQuery(bodyString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // The same three keys are required as in the password login.
                        if(!oauthData.containsKey("oauth_token") ||
                                !oauthData.containsKey("oauth_verifier") ||
                                !oauthData.containsKey("oauth_token_secret")) {
                            onError(null, callback);
                            return;
                        }

                        getAccessToken(oauthData.get("oauth_token"), oauthData.get("oauth_verifier"), oauthData.get("oauth_token_secret"), callback);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Second login step. The service is built from the request token, verifier and secret. The
     * call posts a typed body made from a null parameter map. Only a reply that holds both
     * oauth_token and oauth_token_secret gets those values stored and the caller told.
     */
    private void getAccessToken(String token, String verifier, String token_Secret,
                                final AuthenticationCallback callback) {
        AuthorizationService authService = ApiServiceGenerator.createService(token, verifier, token_Secret, AuthorizationService.class);
        authService.getAccessToken(HttpUtils.getTypedBody(null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        // As in the first step, the reply is a text body that is split into a map,
                        // not JSON.
                        String bodyString = HttpUtils.getBodyFromResponce(response);
                        Map<String, String> oauthData = new HashMap<>();
                        try {
                            oauthData = HttpUtils.splitQuery(bodyString);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // This reply does not need a verifier; only the token and the secret are
                        // required.
                        if(!oauthData.containsKey("oauth_token") ||
                                !oauthData.containsKey("oauth_token_secret")) {
                            onError(null, callback);
                            return;
                        }

                        // The token and secret are stored before onAuthenticated runs, so requests
                        // started from the callback can already read them from preferences.
                        PreferencesHelper.getInstance(App.get()).setOAuthToken(oauthData.get("oauth_token"));
                        PreferencesHelper.getInstance(App.get()).setOAuthSecret(oauthData.get("oauth_token_secret"));

                        if(callback != null) {
                            callback.onAuthenticated();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Loads a page of scorecards. limit and offset go to the service unchanged.
     */
    public void getScorecards(int limit, int offset, final ScoreCardCallback callback) {
        ScorecardsService scorecardService = ApiServiceGenerator.createService(ScorecardsService.class);
        scorecardService.getScorecards(limit, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ScorecardResponse>() {
                    @Override
                    public void call(ScorecardResponse scoreCardList) {
                        // The items are copied into a new ArrayList, so the callback gets its own
                        // list, separate from the response object.
                        List<ScoreCard> scorecardList = new ArrayList<>();
                        // A null scorecards list throws here. That exception reaches the error
                        // action below and becomes the default message.
                        for (ScoreCard scorecard : scoreCardList.getScorecards()) {
                            scorecardList.add(scorecard);
                        }
                        if (callback != null) {
                            callback.onScoreCardsRetrived(scorecardList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Uploads one scorecard. Any reply that arrives as a success calls onScoreCardSend; the body
     * is not read.
     */
    public void sendScoreCard(ScoreCard scoreCard, final ScoreCardCallback callback) {

        ScorecardsService scorecardService = ApiServiceGenerator.createService(ScorecardsService.class);
        scorecardService.setScoreCard(scoreCard)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        if (callback != null) {
                            callback.onScoreCardSend();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Lists a club's courses. The callback receives the getCourses list of the returned Courses
     * model.
     */
    public void getCourses(int clubId, final CoursesCallback coursesCallback) {
        ScorecardsService scorecardsService = ApiServiceGenerator.createService(ScorecardsService.class);
        scorecardsService.getCourses(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Courses>() {
                    @Override
                    public void call(Courses allCourses) {
                        if (coursesCallback != null) {
                            // A null Courses model throws here, and the exception is routed to the
                            // error action below.
                            coursesCallback.onCoursesListed(allCourses.getCourses());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, coursesCallback);
                    }
                });
    }

    /**
     * Uses the same request pattern as getCourses with a different service call. The callback
     * receives the combination courses list through the same onCoursesListed method.
     */
    public void getCombinationCourses(int clubId, final CoursesCallback coursesCallback) {
        ScorecardsService scorecardsService = ApiServiceGenerator.createService(ScorecardsService.class);

        scorecardsService.getCombinationCourses(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Courses>() {
                    @Override
                    public void call(Courses allCourses) {

                        if (coursesCallback != null) {
                            coursesCallback.onCoursesListed(allCourses.getCombinationCourses());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, coursesCallback);
                    }
                });
    }

    /**
     * Passes the whole parsed JSON object on when it has a "score" key. A missing key or a parse
     * failure reports the default message through onError(null, ...).
     */
    public void getScore(int courseId, int courseTeeId, int holeNr, int strokeNr, final ScoreCallback scoreCallback) {

        ScorecardsService scorecardsService = ApiServiceGenerator.createService(ScorecardsService.class);
        // The four values go to the service in the order courseId, courseTeeId, holeNr, strokeNr.
        // Swapping two of them still compiles, since all are ints.
        scorecardsService.getScore(courseId, courseTeeId, holeNr, strokeNr)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {

                        try {
                            JSONObject responseScore = new JSONObject(responseToString(response));
                            if (responseScore.has("score")) {
                                // The callback receives the whole object, so it reads score and
                                // any other keys itself.
                                scoreCallback.onScoreRecived(responseScore);
                            } else {
                                onError(null, scoreCallback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(null, scoreCallback);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, scoreCallback);
                    }
                });
    }

    /**
     * Combination-course twin of getScore. It uses the same score key check and the same error
     * handling, with courseCombId in place of courseId.
     */
    public void getScoreCombinationCourses(int courseCombId, int courseTeeId, int holeNr, int strokeNr, final ScoreCallback scoreCallback) {

        ScorecardsService scorecardsService = ApiServiceGenerator.createService(ScorecardsService.class);
        scorecardsService.getScoreCombinationCourse(courseCombId, courseTeeId, holeNr, strokeNr)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        try {
                            JSONObject responseScore = new JSONObject(responseToString(response));
                            if (responseScore.has("score")) {
                                // As in getScore, the full JSONObject is handed over, not just the
                                // score value.
                                scoreCallback.onScoreRecived(responseScore);
                            } else {
                                onError(null, scoreCallback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(null, scoreCallback);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, scoreCallback);
                    }
                });
    }

    /**
     * Builds one StablefordStroke per element of "stableford_strokes", taking hole_nr and par. If
     * the key is missing, the default error is reported.
     */
    public void getAHS(int courseId, int courseTeeId, final AHSCallback ahsCallback) {
        ScorecardsService scorecardsService = ApiServiceGenerator.createService(ScorecardsService.class);
        scorecardsService.getAHS(courseId, courseTeeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    // These two fields belong to this one action object and keep the last parsed
                    // reply between deliveries. The stroke list is local and rebuilt on each
                    // delivery.
                    JSONObject responseStrokes = null;
                    JSONArray responseStrokesArray = null;

                    @Override
                    public void call(Response response) {
                        List<StablefordStroke> stablefordStrokeList = new ArrayList<>();
                        try {
                            // A body that is not a JSON object throws here, and the catch reports
                            // the default error.
                            responseStrokes = new JSONObject(responseToString(response));
                            if (responseStrokes.has("stableford_strokes")) {
                                responseStrokesArray = new JSONArray();
                                responseStrokesArray = responseStrokes.getJSONArray("stableford_strokes");
                                // One StablefordStroke per array element, in array order. For
                                // example, [{"hole_nr":1,"par":4},{"hole_nr":2,"par":3}] yields
                                // two strokes: hole 1 with par 4, then hole 2 with par 3.
                                for (int i = 0; i < responseStrokesArray.length(); i++) {
                                    JSONObject strokes = responseStrokesArray.getJSONObject(i);
                                    StablefordStroke stablefordStroke = new StablefordStroke();
                                    // getInt throws when hole_nr or par is missing. One bad
                                    // element therefore drops the whole list and reports the
                                    // default error through the catch.
                                    stablefordStroke.setHoleNr(strokes.getInt("hole_nr"));
                                    stablefordStroke.setPar(strokes.getInt("par"));
                                    stablefordStrokeList.add(stablefordStroke);
                                }
                                // An empty stableford_strokes array still succeeds and delivers an
                                // empty list.
                                ahsCallback.onAHSRecived(stablefordStrokeList);
                            } else {
                                onError(null, ahsCallback);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(null, ahsCallback);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, ahsCallback);
                    }
                });
    }

    /**
     * Same parsing as getAHS for a course combination; a parse failure reports the default error.
     */
    public void getAHSCombinationCourses(int courseCombId, int courseTeeId, final AHSCallback ahsCallback) {
        ScorecardsService scorecardsService = ApiServiceGenerator.createService(ScorecardsService.class);
        scorecardsService.getAHSCombinationCourses(courseCombId, courseTeeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    // Like in getAHS, these fields live on the action object, while the list is
                    // rebuilt for each reply.
                    JSONObject responseStrokes = null;
                    JSONArray responseStrokesArray = null;

                    @Override
                    public void call(Response response) {
                        List<StablefordStroke> stablefordStrokeList = new ArrayList<>();
                        try {
                            responseStrokes = new JSONObject(responseToString(response));
                            if (responseStrokes.has("stableford_strokes")) {

                                responseStrokesArray = new JSONArray();
                                responseStrokesArray = responseStrokes.getJSONArray("stableford_strokes");

                                // Each element must carry both hole_nr and par. One element
                                // without them fails the whole reply.
                                for (int i = 0; i < responseStrokesArray.length(); i++) {
                                    JSONObject strokes = responseStrokesArray.getJSONObject(i);
                                    StablefordStroke stablefordStroke = new StablefordStroke();
                                    stablefordStroke.setHoleNr(strokes.getInt("hole_nr"));
                                    stablefordStroke.setPar(strokes.getInt("par"));
                                    stablefordStrokeList.add(stablefordStroke);
                                }
                                // The list keeps the server's element order. No sorting by hole
                                // number happens here.
                                ahsCallback.onAHSRecived(stablefordStrokeList);
                            } else {
                                onError(null, ahsCallback);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(null, ahsCallback);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, ahsCallback);
                    }
                });
    }

    /**
     * Registers a new user. Any reply that arrives as a success triggers onUserRegistered,
     * whatever its body holds.
     */
    public void registerUser(RegisterUser registerUser, final UserRegisteredCallback callback) {
        UserService userService = ApiServiceGenerator.createService(UserService.class);
        userService.registerUser(registerUser)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        if(callback != null) {
                            callback.onUserRegistered();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Loads the profile. When the user has exactly one membership, it also caches it: the iGolf
     * flag in AppStateHelper, then the membership and each of its lesson-book golf pros in
     * DatabaseController. With two or more memberships nothing is stored here. In both cases the
     * callback gets the full response afterwards.
     */
    public void getProfile(final ProfileCallback callback) {
        UserService userService = ApiServiceGenerator.createService(UserService.class);
        userService.getProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ProfileResponse>() {
                    @Override
                    public void call(ProfileResponse profileResponse) {
                        if (profileResponse != null) {
                            // getMemberships must not be null. A null list throws, and the
                            // exception ends in the error action.
                            if (profileResponse.getMemberships().size() == 1) {
                                // Accounts are compared with equals against the string
                                // igolfinstructor, so only String entries can match. This class
                                // only ever sets the flag to true.
                                for (Object account : profileResponse.getCurrentMembership().getAccounts()) {
                                    if (account.equals("igolfinstructor")) {
                                        AppStateHelper.getInstance(App.get()).setWithIGolfAccount(true);
                                    }
                                }
                                // save the current profile to DB
                                DatabaseController.getInstance(App.get()).saveCurrentMembership(profileResponse.getCurrentMembership(), null);
                                // The golf pros are saved after the membership, each together with
                                // that same current membership.
                                for (GolfPro golfPro : profileResponse.getCurrentMembership().getLessonBooks()) {
                                    DatabaseController.getInstance(App.get()).saveCurrentMembershipGolfPro(golfPro, profileResponse.getCurrentMembership(), null);
                                }
                            }
                            // The callback runs after the database calls return, so it sees the
                            // cached membership as those calls left it.
                            if (callback != null) {
                                callback.onProfileListed(profileResponse);
                            }
                        } else {
                            if (callback != null) {
                                onError(null, callback);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Sends the edited Membership. The callback gets the Membership object the server returns, not
     * the one passed in.
     */
    public void editProfile(Membership membership, final EditProfileCallback callback) {
        UserService userService = ApiServiceGenerator.createService(UserService.class);
        userService.editProfile(membership)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Membership>() {
                    @Override
                    public void call(Membership memberResponse) {
                        if (memberResponse != null) {
                            if (callback != null) {
                                callback.onProfileEdited(memberResponse);
                            }
                        } else {
                            if (callback != null) {
                                onError(null, callback);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Switches the active membership. The id is sent as the form value member_id, so 42 becomes
     * "42". The reply is a full ProfileResponse, cached like getProfile does, but here without the
     * one-membership check.
     */
    public void selectMembership(int membershipID, final SelectMembershipCallback callback) {
        Map<String, String> params = new HashMap<>();
        // String concatenation converts the int. Zero or negative ids are sent unchanged, without
        // checks.
        params.put("member_id", "" + membershipID);

        UserService authService = ApiServiceGenerator.createService(UserService.class);
        authService.selectMembership(HttpUtils.getTypedBody(params))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ProfileResponse>() {
                    @Override
                    public void call(ProfileResponse profileResponse) {
                        if (profileResponse != null) {
                            // The returned profile's current membership must be present, or the
                            // loop throws and the error action reports the default message.
                            for (Object account : profileResponse.getCurrentMembership().getAccounts()) {
                                if (account.equals("igolfinstructor")) {
                                    AppStateHelper.getInstance(App.get()).setWithIGolfAccount(true);
                                }
                            }
                            // save the current profile to DB
                            DatabaseController.getInstance(App.get()).saveCurrentMembership(profileResponse.getCurrentMembership(), null);
                            // Each lesson book of the new membership is saved with that
                            // membership, in the same order as in getProfile.
                            for (GolfPro golfPro : profileResponse.getCurrentMembership().getLessonBooks()) {
                                DatabaseController.getInstance(App.get()).saveCurrentMembershipGolfPro(golfPro, profileResponse.getCurrentMembership(), null);
                            }
                            if (callback != null) {
                                callback.onMembershipSelected(profileResponse);
                            }
                        } else {
                            if (callback != null) {
                                // A null profile gets the default message directly, and nothing is
                                // stored.
                                callback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Uploads the profile image. The MIME type is fixed, so the file is labelled image/png
     * whatever its real format. The two "200" arguments are passed to the upload call as given.
     */
    public void uploadProfileImage(File imgFile, final ImageIploadCallback callback) {
        TypedFile imgTypedFile = new TypedFile("image/png", imgFile);
        FileUploadService fileUploadService = ApiServiceGenerator.createService(FileUploadService.class);
        fileUploadService.upload(imgTypedFile, "200", "200")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ImageUploadResponse>() {
                    @Override
                    public void call(ImageUploadResponse imgUploadResponse) {
                        if (callback != null) {
                            // The upload response is passed on without a null check, so the
                            // callback must handle a null value.
                            callback.onImageUploaded(imgUploadResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * When the status is "success", onEmailSend(null) runs; another status reports the default
     * error.
     */
    public void forgotPassword(String userEmail, final ForgotPasswordCallback callback) {
        // The address is wrapped in a ForgotPassword body. It is not validated or trimmed here.
        ForgotPassword forgotPassword = new ForgotPassword();
        forgotPassword.setEmail(userEmail);

        UserService userService = ApiServiceGenerator.createService(UserService.class);
        userService.forgotPassword(forgotPassword)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        try {
                            JSONObject responseMsg = new JSONObject(responseToString(response));
                            if (responseMsg.has("status")) {
                                // The match is case-sensitive here, unlike the equalsIgnoreCase
                                // checks in the club, deal and account methods.
                                if (responseMsg.getString("status").equals("success")) {
                                    callback.onEmailSend(null);
                                } else {
                                    onError(null, callback);
                                }
                            } else {
                                onError(null, callback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(null, callback);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Logs out by posting a typed body built from a null parameter map. A non-null reply counts as
     * success. This method leaves the OAuth values that getAccessToken stored untouched.
     */
    public void logout(final LogoutCallback callback) {
        UserService authService = ApiServiceGenerator.createService(UserService.class);
        authService.logout(HttpUtils.getTypedBody(null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        if (response != null) {
                            if (callback != null) {
                                callback.onLogout();
                            }
                        } else {
                            if (callback != null) {
                                onError(null, callback);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * A null list reports the default error; an empty list is passed on.
     */
    public void getCountries(final CountryCallback callback) {
        UserService userService = ApiServiceGenerator.createService(UserService.class);

        // The profile country list, separate from the filter country text that getFilterCountries
        // stores.
        userService.getProfileCountries()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Country>>() {
                    @Override
                    public void call(List<Country> countryList) {
                        if(countryList != null) {
                            if(callback != null) {
                                callback.onCountriesRecived(countryList);
                            }
                        } else {
                            // onError checks the callback itself, so no outer null check is needed
                            // here.
                            onError(null, callback);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Stores the raw reply text in preferences for later use and notifies no one. The text is
     * saved unparsed, so code that reads it back must parse it itself.
     */
    public void getFilterCountries() {
        TeeTimeService teetimeService = ApiServiceGenerator.createService(TeeTimeService.class);
        teetimeService.getFilterCountries()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        if(response != null) {
                            // Only a non-null reply is saved. Otherwise the previously stored text
                            // stays.
                            PreferencesHelper.getInstance(App.get()).saveFilterCountries(responseToString(response));
                        }
                    }
                }, new Action1<Throwable>() {
                    // An error action is needed even when empty. In RxJava 1, an error that
                    // reaches a subscriber without one throws OnErrorNotImplementedException. A
                    // failed request therefore leaves the saved text as it was.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Builds the calendar by hand from a dates object whose keys are dates and whose values are
     * arrays of events. Each key becomes one CalendarDate holding its events in array order. The
     * dates follow the order keys() yields them; nothing here sorts them.
     */
    public void getCalendar(final CalendarCallback callback) {
        CalendarService calendarService = ApiServiceGenerator.createService(CalendarService.class);
        calendarService.getCalendar()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new GsonBuilder().create();
                        try {
                            JSONObject root = new JSONObject(responceString);
                            // getJSONObject throws when dates is missing or not an object. The
                            // catch below then reports the default error.
                            JSONObject dateObj = root.getJSONObject("dates");

                            Iterator<String> keys = dateObj.keys();
                            List<CalendarDate> calendarDateList = new ArrayList<>();
                            // For example, a dates object with two keys, the first holding three
                            // events and the second an empty array, yields two CalendarDate
                            // entries with three and zero events.
                            while (keys.hasNext()) {
                                CalendarDate calendarDate = new CalendarDate();
                                List<CalendarEvent> calendarEventList = new ArrayList<>();
                                String currentDate = keys.next();
                                calendarDate.setDate(currentDate);

                                // The cast expects every date to map to an array. Any other value
                                // throws ClassCastException, a runtime exception that goes to the
                                // error action, not to this catch.
                                JSONArray calendarEventArray = (JSONArray) dateObj.get(currentDate);
                                for (int i = 0; i < calendarEventArray.length(); i++) {
                                    JSONObject currEvent = (JSONObject) calendarEventArray.get(i);

                                    CalendarEvent calendarEvent = new CalendarEvent();
                                    // getInt and getString throw when id, name, time or type is
                                    // missing, and that drops the whole calendar.
                                    calendarEvent.setId(currEvent.getInt("id"));
                                    calendarEvent.setName(currEvent.getString("name"));
                                    calendarEvent.setTime(currEvent.getString("time"));
                                    calendarEvent.setType(currEvent.getString("type"));
                                    // optString does not throw when description or icon_image_url
                                    // is missing. These two are the only optional fields of an
                                    // event.
                                    calendarEvent.setDescription(currEvent.optString("description"));
                                    calendarEvent.setIconImageUrl(currEvent.optString("icon_image_url"));
                                    calendarEventList.add(calendarEvent);
                                }
                                calendarDate.setAllCalendarEvents(calendarEventList);
                                calendarDateList.add(calendarDate);
                            }
                            if (callback != null) {
                                // The whole list is delivered at once, after every date has been
                                // parsed.
                                callback.onCalendarRetrived(calendarDateList);
                            }
                        } catch (JSONException e) {

                            e.printStackTrace();
                            onError(null, callback);
                        }


                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });

    }

    /**
     * Fetches a golf pro's schedule for a date range. golfProID, startDate, endtDate and
     * schedulePerDay go to the service in that order. The dates object is read like in
     * getCalendar, but each time block is mapped by Gson.
     */
    public void getSchedulePerDay(int golfProID, String startDate, String endtDate, int schedulePerDay, final SchedulePerDayCallback callback) {
        ScheduleService scheduleService = ApiServiceGenerator.createService(ScheduleService.class);
        scheduleService.getSchedulePerDay(golfProID, startDate, endtDate, schedulePerDay)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        try {
                            JSONObject root = new JSONObject(responceString);
                            JSONObject dateObj = root.getJSONObject("dates");

                            Iterator<String> keys = dateObj.keys();
                            List<ScheduleDate> scheduleDateList = new ArrayList<>();
                            while (keys.hasNext()) {
                                ScheduleDate scheduleDate = new ScheduleDate();
                                List<TimeBlock> timeBlockList = new ArrayList<>();
                                String currentDate = keys.next();
                                scheduleDate.setDate(currentDate);

                                // As in getCalendar, each date's value must be an array, or the
                                // cast throws a runtime exception that reaches the error action.
                                JSONArray timeBlockArray = (JSONArray) dateObj.get(currentDate);
                                for (int i = 0; i < timeBlockArray.length(); i++) {

                                    TimeBlock timeBlock = new TimeBlock();
                                    // toString gives the element's JSON text, which Gson maps onto
                                    // TimeBlock. A malformed element throws Gson's
                                    // JsonSyntaxException, a runtime exception that also goes to
                                    // the error action.
                                    String jsonTimeBlock = timeBlockArray.get(i).toString();
                                    // A new Gson is built for each element. It keeps no state
                                    // between elements, so sharing one would give the same result.
                                    Gson gson = new GsonBuilder().create();
                                    timeBlock = gson.fromJson(jsonTimeBlock, TimeBlock.class);
                                    timeBlockList.add(timeBlock);
                                }
                                scheduleDate.setAllTimeBlocks(timeBlockList);
                                scheduleDateList.add(scheduleDate);
                            }
                            if (callback != null) {
                                callback.onSchedulePerDayRetrived(scheduleDateList);
                            }
                        } catch (JSONException e) {
                            // A missing or non-object dates value ends here with a printed stack
                            // trace, and no callback runs.
                            e.printStackTrace();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });

    }

    /**
     * A null appointment is reported with the default error.
     */
    public void getAppointmentById(int golfProID, int appointmentdId, final AppointmentCallback appointmentCallback) {
        ScheduleService scheduleService = ApiServiceGenerator.createService(ScheduleService.class);
        // The golf pro id is passed first, then the appointment id. Both are ints, so their order
        // is not checked by the compiler.
        scheduleService.getAppointmentById(golfProID, appointmentdId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AppointmentInfo>() {
                    @Override
                    public void call(AppointmentInfo appointmentInfo) {
                        if (appointmentInfo != null) {
                            if (appointmentCallback != null) {
                                appointmentCallback.onAppointmentRetrived(appointmentInfo);
                            }
                        } else {
                            if (appointmentCallback != null) {
                                onError(null, appointmentCallback);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, appointmentCallback);
                    }
                });

    }


    /**
     * A null detail is reported with the default error.
     */
    public void getActivityById(int activityId, final ActivityByIdCallback activityByIdCallback) {
        CalendarService calendarService = ApiServiceGenerator.createService(CalendarService.class);
        // The activity id goes to the calendar service, and the typed ActivityDetail comes back
        // without manual parsing.
        calendarService.getActivityById(activityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ActivityDetail>() {
                    @Override
                    public void call(ActivityDetail activityDetail) {
                        if (activityDetail != null) {
                            if (activityByIdCallback != null) {
                                activityByIdCallback.onActivityRecived(activityDetail);
                            }
                        } else {
                            if (activityByIdCallback != null) {
                                onError(null, activityByIdCallback);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, activityByIdCallback);
                    }
                });
    }

    /**
     * A null detail is reported with the default error.
     */
    public void getLessonById(int lessonId, final LessonByIdCallback lessonByIdCallback) {
        CalendarService calendarService = ApiServiceGenerator.createService(CalendarService.class);
        // Lesson details come back as a typed LessonDetail, handled like an activity.
        calendarService.getLessonById(lessonId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LessonDetail>() {
                    @Override
                    public void call(LessonDetail lessonDetail) {
                        if (lessonDetail != null) {
                            if (lessonByIdCallback != null) {
                                lessonByIdCallback.onLessonRecived(lessonDetail);
                            }
                        } else {
                            if (lessonByIdCallback != null) {
                                onError(null, lessonByIdCallback);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, lessonByIdCallback);
                    }
                });
    }

    /**
     * A null detail is reported with the default error.
     */
    public void getCompetitionById(int competitionId, final CompetitionByIdCallback competitionByIdCallback) {
        CalendarService calendarService = ApiServiceGenerator.createService(CalendarService.class);
        // Competition details come back as a typed CompetitionDetail, handled like activities and
        // lessons.
        calendarService.getCompetitionById(competitionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CompetitionDetail>() {
                    @Override
                    public void call(CompetitionDetail competitionDetail) {
                        if (competitionDetail != null) {
                            if (competitionByIdCallback != null) {
                                competitionByIdCallback.onCompetitionRecived(competitionDetail);
                            }
                        } else {
                            if (competitionByIdCallback != null) {
                                onError(null, competitionByIdCallback);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, competitionByIdCallback);
                    }
                });
    }


    /**
     * The callback fires only when the status is exactly "success", case-sensitive. Any other
     * status or a missing key reports the default error; a parse error is silent.
     */
    public void registerForActivity(int activityId, ActivityEventRegister activityEventRegister, final RegisterEventCallback callback) {
        CalendarService calendarService = ApiServiceGenerator.createService(CalendarService.class);
        // The register body is passed before the id, the reverse of this method's parameter order.
        calendarService.registerForActivity(activityEventRegister, activityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        try {
                            JSONObject responseMsg = new JSONObject(responseToString(response));
                            if (responseMsg.has("status")) {
                                if (responseMsg.getString("status").equals("success")) {
                                    if (callback != null) {
                                        callback.onEventRegistered();
                                    }
                                } else {
                                    onError(null, callback);
                                }
                            } else {
                                onError(null, callback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Competition twin of registerForActivity, with the same exact-match status rule and the same
     * outcomes for a missing status or a parse failure.
     */
    public void registerForCompetition(int competitionId, CompetitionRegister competitionRegister, final RegisterEventCallback callback) {
        CalendarService calendarService = ApiServiceGenerator.createService(CalendarService.class);
        // Here too the body comes before the id in the service call.
        calendarService.registerForCompetition(competitionRegister, competitionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        try {
                            JSONObject responseMsg = new JSONObject(responseToString(response));
                            if (responseMsg.has("status")) {
                                if (responseMsg.getString("status").equals("success")) {
                                    if (callback != null) {
                                        callback.onEventRegistered();
                                    }
                                } else {
                                    onError(null, callback);
                                }
                            } else {
                                onError(null, callback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }


    /**
     * Lesson twin of registerForActivity. Only the body type and the service call differ; the
     * status handling is the same.
     */
    public void registerForLesson(int lessonId, LessonRegister lessonRegister, final RegisterEventCallback callback) {
        CalendarService calendarService = ApiServiceGenerator.createService(CalendarService.class);
        calendarService.registerForLesson(lessonRegister, lessonId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        try {
                            JSONObject responseMsg = new JSONObject(responseToString(response));
                            if (responseMsg.has("status")) {
                                // The case-sensitive equals is the same rule as for activities and
                                // competitions.
                                if (responseMsg.getString("status").equals("success")) {
                                    if (callback != null) {
                                        callback.onEventRegistered();
                                    }
                                } else {
                                    onError(null, callback);
                                }
                            } else {
                                onError(null, callback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }


    /**
     * A status other than "success" is reported with the default error; a reply without "status"
     * is silent.
     */
    public void leaveActivity(int activityId, final LeaveEventCallback callback) {
        CalendarService calendarService = ApiServiceGenerator.createService(CalendarService.class);
        // Leaving needs only the activity id; no body is sent.
        calendarService.leaveActivity(activityId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        try {
                            JSONObject responseMsg = new JSONObject(responseToString(response));
                            if (responseMsg.has("status")) {
                                if (responseMsg.getString("status").equals("success")) {
                                    if (callback != null) {
                                        callback.onEventLeft();
                                    }
                                } else {
                                    onError(null, callback);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Lesson twin of leaveActivity, with the same status handling. A reply without a status key
     * triggers no callback.
     */
    public void leaveLesson(int lessonId, final LeaveEventCallback callback) {
        CalendarService calendarService = ApiServiceGenerator.createService(CalendarService.class);
        calendarService.leaveLesson(lessonId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        try {
                            JSONObject responseMsg = new JSONObject(responseToString(response));
                            if (responseMsg.has("status")) {
                                if (responseMsg.getString("status").equals("success")) {
                                    if (callback != null) {
                                        callback.onEventLeft();
                                    }
                                } else {
                                    onError(null, callback);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Competition twin of leaveActivity. Only a status exactly equal to success leads to
     * onEventLeft.
     */
    public void leaveCompetition(int competitionId, final LeaveEventCallback callback) {
        CalendarService calendarService = ApiServiceGenerator.createService(CalendarService.class);
        calendarService.leaveCompetition(competitionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        try {
                            JSONObject responseMsg = new JSONObject(responseToString(response));
                            if (responseMsg.has("status")) {
                                if (responseMsg.getString("status").equals("success")) {
                                    if (callback != null) {
                                        callback.onEventLeft();
                                    }
                                } else {
                                    onError(null, callback);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }


    /**
     * Books a lesson slot. The BookingResponse goes straight to onBookingMade, even if it is null;
     * it is not checked.
     */
    public void makeBooking(Booking booking, final BookingCallback bookingCallback) {
        ScheduleService scheduleService = ApiServiceGenerator.createService(ScheduleService.class);
        scheduleService.makeBooking(booking)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BookingResponse>() {
                    @Override
                    public void call(BookingResponse response) {
                        if (bookingCallback != null) {
                            bookingCallback.onBookingMade(response);
                        } else {
                            onError(null, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, bookingCallback);
                    }
                });
    }

    /**
     * Appointment variant of makeBooking. Only the body type and the service call differ; the
     * reply reaches the same onBookingMade method.
     */
    public void makeBookingWithAppointment(AppointmentBooking booking, final BookingCallback bookingCallback) {
        ScheduleService scheduleService = ApiServiceGenerator.createService(ScheduleService.class);
        scheduleService.makeBookingWithAppointment(booking)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BookingResponse>() {
                    @Override
                    public void call(BookingResponse response) {
                        if (bookingCallback != null) {
                            bookingCallback.onBookingMade(response);
                        } else {
                            onError(null, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, bookingCallback);
                    }
                });
    }


    /**
     * Lists the user's activity registrations from the activities array of the reply. Only the
     * array is used; other top-level keys are ignored.
     */
    public void getActivityRegistrations(int limit, int from,
                                         final ActivityRegistrationCallback callback) {
        MyEventsService myEventsService = ApiServiceGenerator.createService(MyEventsService.class);
        myEventsService.getActivityReservations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        try {
                            JSONObject root = new JSONObject(responceString);
                            // getJSONArray throws when activities is missing or not an array. That
                            // ends in the catch below with a printed stack trace.
                            JSONArray compObj = root.getJSONArray("activities");

                            // The anonymous TypeToken subclass keeps the generic element type.
                            // Gson needs it: with a plain ArrayList class, erasure would lose
                            // ActivityDetail and the items would become maps.
                            List<ActivityDetail> activityRegistrationsResponse =
                                    gson.fromJson(compObj.toString(), new TypeToken<ArrayList<ActivityDetail>>() {
                                    }.getType());

                            if (callback != null) {
                                callback.onActivityRegistrationsRecived(activityRegistrationsResponse);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Lists lesson registrations from the lessons array of the reply, mapped to LessonDetail like
     * the activity list.
     */
    public void getLessonRegistrations(int limit, int from,
                                       final LessonRegistrationCallback callback) {
        MyEventsService myEventsService = ApiServiceGenerator.createService(MyEventsService.class);
        myEventsService.getLessonReservations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        try {
                            JSONObject root = new JSONObject(responceString);
                            JSONArray compObj = root.getJSONArray("lessons");

                            // The TypeToken again carries the element type LessonDetail past
                            // erasure.
                            List<LessonDetail> lessonRegistrationResponse =
                                    gson.fromJson(compObj.toString(), new TypeToken<ArrayList<LessonDetail>>() {
                                    }.getType());

                            if (callback != null) {
                                callback.onLessonRegistrationsRecived(lessonRegistrationResponse);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Lists competition registrations from the competitions array of the reply, mapped to
     * CompetitionDetail.
     */
    public void getCompetitionRegistrations(int limit, int from,
                                            final CompetitionRegistrationCallback callback) {
        MyEventsService myEventsService = ApiServiceGenerator.createService(MyEventsService.class);
        myEventsService.getCompetitionReservations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        try {
                            JSONObject root = new JSONObject(responceString);
                            // A reply without a competitions array throws here and stops in the
                            // catch below.
                            JSONArray compObj = root.getJSONArray("competitions");

                            List<CompetitionDetail> competitionRegistrationResponse =
                                    gson.fromJson(compObj.toString(), new TypeToken<ArrayList<CompetitionDetail>>() {
                                    }.getType());

                            if (callback != null) {
                                callback.onCompetitionRegistrationsRecived(competitionRegistrationResponse);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Lists dossier items from the dossier_items array. The filter map and the offset go to the
     * service unchanged.
     */
    public void getMyDossierItems(Map<String, Boolean> param, int offset, final DossierCallback callback) {
        DossierService dossierService = ApiServiceGenerator.createService(DossierService.class);
        dossierService.getAllDossiers(param, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        try {
                            JSONObject root = new JSONObject(responceString);
                            JSONArray compObj = root.getJSONArray("dossier_items");

                            // Each item is mapped onto Dossier with Gson. A mismatched item throws
                            // a runtime exception that reaches the error action.
                            List<Dossier> dossiers = gson.fromJson(compObj.toString(),
                                    new TypeToken<ArrayList<Dossier>>() {
                                    }.getType());

                            if (dossiers != null) {
                                if (callback != null) {
                                    callback.onDossierListed(dossiers);
                                }
                            } else {
                                if (callback != null) {
                                    onError(null, callback);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }


    /**
     * Reads the lesson_books array as DistanceTableResponse items. getAllGolfProsList reads the
     * same key into GolfPro objects, a different model.
     */
    public void getAllDistanceTables(final AllDistanceTablesCallback allDistanceTablesCallback) {
        DossierService dossierService = ApiServiceGenerator.createService(DossierService.class);
        dossierService.getAllDistanceTables()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        try {
                            JSONObject root = new JSONObject(responceString);
                            JSONArray compObj = root.getJSONArray("lesson_books");

                            List<DistanceTableResponse> allDistanceTableResponses = gson.fromJson(compObj.toString(),
                                    new TypeToken<ArrayList<DistanceTableResponse>>() {
                                    }.getType());

                            if (allDistanceTableResponses != null) {
                                if (allDistanceTablesCallback != null) {
                                    allDistanceTablesCallback.onDistanceTablesReceived(allDistanceTableResponses);
                                }
                            } else {
                                if (allDistanceTablesCallback != null) {
                                    onError(null, allDistanceTablesCallback);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, allDistanceTablesCallback);
                    }
                });
    }

    /**
     * Loads the club list used for distance tables. The Clubs model is passed on whole.
     */
    public void getDistanceTableClubs(final ClubsCallback callback) {
        DossierService dossierService = ApiServiceGenerator.createService(DossierService.class);
        dossierService.getClubs()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Clubs>() {
                    @Override
                    public void call(Clubs clubs) {

                        if (clubs != null) {
                            if (callback != null) {
                                callback.onClubsRecived(clubs);
                            }
                        } else {
                            if (callback != null) {
                                onError(null, callback);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }


    /**
     * Loads one distance table. golfProId and distanceId go to the service in that order.
     */
    public void getDistanceTableById(int golfProId, int distanceId, final DistanceTableCallback callback) {
        DossierService distanceTableService = ApiServiceGenerator.createService(DossierService.class);
        distanceTableService.getDistanceTable(golfProId, distanceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DistanceTableResponse>() {
                    @Override
                    public void call(DistanceTableResponse response) {

                        if (response != null) {
                            if (callback != null) {
                                callback.onDistanceTableSuccess(response);
                            }
                        } else {
                            if (callback != null) {
                                onError(null, callback);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Sends the edited table. The callback gets the DistanceTable returned by the server.
     */
    public void updateDistanceTable(int golfProId, int distanceId, DistanceTable distanceTable, final DistanceTableUpdatedCallback callback) {
        DossierService distanceTableService = ApiServiceGenerator.createService(DossierService.class);
        distanceTableService.updateDistanceTable(golfProId, distanceId, distanceTable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DistanceTable>() {
                    @Override
                    public void call(DistanceTable response) {

                        if (response != null) {
                            if (callback != null) {
                                callback.onDistancetableUpdated(response);
                            }
                        } else {
                            if (callback != null) {
                                onError(null, callback);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Creates a table from the body alone, without ids. The reply arrives through
     * onDistanceTableSuccess, just like getDistanceTableById, so one callback serves both.
     */
    public void createDistanceTable(DistanceTable distanceTable, final DistanceTableCallback callback) {
        DossierService distanceTableService = ApiServiceGenerator.createService(DossierService.class);
        distanceTableService.postDistanceTable(distanceTable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<DistanceTableResponse>() {
                    @Override
                    public void call(DistanceTableResponse distanceTableResponseResponse) {

                        if (distanceTableResponseResponse != null) {
                            if (callback != null) {
                                callback.onDistanceTableSuccess(distanceTableResponseResponse);
                            }
                        } else {
                            if (callback != null) {
                                onError(null, callback);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * A non-success status reports the default error. A missing status key, or a body that is not
     * JSON, is silent.
     */
    public void deleteDistanceTable(int golfProId, int distantTableId, final DistanceTableDeleteCallback callback) {
        DossierService distanceTableService = ApiServiceGenerator.createService(DossierService.class);
        // The golf pro id and the table id go to the delete call in the order of the parameters.
        distanceTableService.deleteDistanceTable(golfProId, distantTableId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {

                        String responceString = responseToString(response);

                        try {
                            JSONObject root = new JSONObject(responceString);
                            if (root.has("status")) {
                                // Here the match ignores case, so SUCCESS also counts.
                                if (root.getString("status").equalsIgnoreCase("success")) {
                                    if (callback != null) {
                                        callback.onDistanceTableDeleted();
                                    }
                                } else {
                                    if (callback != null) {
                                        onError(null, callback);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Lists a golf pro's lesson types for the given allowedFor value. It sorts them with
     * LessonType.sortLessonType and delivers the sorted list on the main thread. The types come
     * from the lesson_types array.
     */
    public void getLessontypes(int golfProId, String allowedFor, final LessonTypeCallback lessontypeCallback) {
        DossierService service = ApiServiceGenerator.createService(DossierService.class);
        service.getLessontypes(golfProId, allowedFor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        try {
                            JSONObject root = new JSONObject(responceString);
                            JSONArray compObj = root.getJSONArray("lesson_types");

                            // Declared final so the inner error action below can still hand over
                            // the unsorted list.
                            final List<LessonType> lessonTypeList = gson.fromJson(compObj.toString(),
                                    new TypeToken<ArrayList<LessonType>>() {
                                    }.getType());

                            if (lessonTypeList != null) {
                                if (lessontypeCallback != null) {
                                    // Observable.just emits the sorted list once. observeOn then
                                    // runs onLessonTypesListed on the main thread, like the other
                                    // callbacks in this class.
                                    Observable<List<LessonType>> lessonTypeListObservable = Observable.just(LessonType.sortLessonType(lessonTypeList));
                                    lessonTypeListObservable
                                            .subscribeOn(Schedulers.newThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<List<LessonType>>() {
                                                @Override
                                                public void call(List<LessonType> sortedLessonTypes) {
                                                    lessontypeCallback.onLessonTypesListed(sortedLessonTypes);
                                                }
                                            }, new Action1<Throwable>() {
                                                @Override
                                                public void call(Throwable throwable) {
                                                    // something went wrong sorting the data
                                                    // return unsorted data
                                                    lessontypeCallback.onLessonTypesListed(lessonTypeList);
                                                }
                                            });
                                }
                            } else {
                                if (lessontypeCallback != null) {
                                    onError(null, lessontypeCallback);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, lessontypeCallback);
                    }
                });
    }

    /**
     * Uploads an image for the dossier as image/jpeg. It reports the stored file name read from
     * the name key of the reply.
     */
    public void uploadImageFileDossier(File imageFile, final UploadDossierCallback callback) {
        TypedFile typedFile = new TypedFile("image/jpeg", imageFile);
        DossierService dossierService = ApiServiceGenerator.createService(DossierService.class);
        dossierService.uploadFileDossier(typedFile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {

                        String responceString = responseToString(response);

                        try {
                            JSONObject root = new JSONObject(responceString);
                            // name is required. Without it, JSONException skips the callback and
                            // only the stack trace is printed.
                            String fileName = root.getString("name");
                            if (response != null) {
                                if (callback != null) {
                                    // Only the file name reaches the callback. Any other reply
                                    // keys are dropped.
                                    callback.onUploadDossierSucces(fileName);
                                }
                            } else {
                                if (callback != null) {
                                    onError(null, callback);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }


    /**
     * Video twin of uploadImageFileDossier. It uses the same service call and the same reply
     * handling; only the MIME type is video/mp4.
     */
    public void uploadVideoFileDossier(File videoFile, final UploadDossierCallback callback) {
        TypedFile typedFile = new TypedFile("video/mp4", videoFile);
        DossierService dossierService = ApiServiceGenerator.createService(DossierService.class);
        dossierService.uploadFileDossier(typedFile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {

                        String responceString = responseToString(response);

                        try {
                            JSONObject root = new JSONObject(responceString);
                            // As for images, a reply without name gives no callback.
                            String fileName = root.getString("name");
                            if (response != null) {
                                if (callback != null) {
                                    callback.onUploadDossierSucces(fileName);
                                }
                            } else {
                                if (callback != null) {
                                    onError(null, callback);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }

    /**
     * Saves one dossier item. The callback receives the Dossier the server returns.
     */
    public void saveItemDossier(Dossier dossier, final SaveDossierCallback callback) {
        DossierService saveItemDossierService = ApiServiceGenerator.createService(DossierService.class);
        saveItemDossierService.saveItemDossier(dossier)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Dossier>() {
                    // The action's parameter has the same name as the method argument, so inside
                    // this action dossier means the reply, not the object that was sent.
                    @Override
                    public void call(Dossier dossier) {
                        if (dossier != null) {
                            if (callback != null) {
                                callback.onSaveDossierSucces(dossier);
                            }
                        } else {
                            if (callback != null) {
                                onError(null, callback);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, callback);
                    }
                });
    }


    /**
     * Reads the whole body as text, line by line, with the platform default charset. It is used by
     * every method that parses a raw Response.
     */
    private String responseToString(Response response) {
        TypedInput body = response.getBody();
        StringBuilder out = null;
        try {
            // body.in() opens the body stream. Each call reads the stream once, from the start.
            BufferedReader reader = new BufferedReader(new InputStreamReader(body.in()));
            out = new StringBuilder();
            String newLine = System.getProperty("line.separator");
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
                // Every line gets the system separator appended, including the last. For example,
                // a body of two lines a and b becomes a, separator, b, separator. The JSON parsers
                // ignore this trailing whitespace.
                out.append(newLine);
            }

        } catch (IOException e) {
            // If reading fails after the builder exists, the lines read so far are returned.
            e.printStackTrace();
        }
        assert out != null;

        String responceString = out.toString();
        return responceString;
    }

    /**
     * Lists events for one period. The events array of the reply is mapped onto Event objects with
     * Gson.
     */
    public void getEventsByPeriod(final EventsCallback eventCallback, String period) {
        EventService eventService = ApiServiceGenerator.createService(EventService.class);
        eventService.getEvents(period)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        JSONObject root = null;
                        try {
                            root = new JSONObject(responceString);

                            JSONArray compObj = root.getJSONArray("events");

                            // The TypeToken keeps Event as the element type, so Gson builds Event
                            // objects rather than maps.
                            final List<Event> events = gson.fromJson(compObj.toString(),
                                    new TypeToken<ArrayList<Event>>() {
                                    }.getType());
                            if (eventCallback != null) {
                                eventCallback.onEventsReceived(events);
                            }
                        } catch (JSONException e) {
                            // A reply without an events array stops here with a printed stack
                            // trace.
                            e.printStackTrace();
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, eventCallback);

                    }
                });
    }

    /**
     * Same parsing as getEventsByPeriod, with an order value added to the query.
     */
    public void getEventsByPeriodAndOrder(final EventsCallback eventCallback, String period, String order) {
        EventService eventService = ApiServiceGenerator.createService(EventService.class);
        eventService.getEvents(period, order)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        JSONObject root = null;
                        try {
                            root = new JSONObject(responceString);

                            JSONArray compObj = root.getJSONArray("events");

                            final List<Event> events = gson.fromJson(compObj.toString(),
                                    new TypeToken<ArrayList<Event>>() {
                                    }.getType());
                            if (eventCallback != null) {
                                eventCallback.onEventsReceived(events);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, eventCallback);

                    }
                });
    }

    /**
     * Lists events filtered by type and period. type is passed before period, the same order as
     * the parameters.
     */
    public void getEventsByTypeAndPeriod(final EventsCallback eventCallback, String type, String period) {

        System.out.println();
        EventService eventService = ApiServiceGenerator.createService(EventService.class);
        eventService.getEventsByTypeAndPeriod(type, period)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        JSONObject root = null;
                        try {
                            root = new JSONObject(responceString);

                            JSONArray compObj = root.getJSONArray("events");

                            final List<Event> events = gson.fromJson(compObj.toString(),
                                    new TypeToken<ArrayList<Event>>() {
                                    }.getType());
                            if (eventCallback != null) {
                                eventCallback.onEventsReceived(events);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, eventCallback);

                    }
                });
    }

    /**
     * Paged event list. limit and offset are boxed Integers, so callers may pass null; the service
     * receives them unchanged.
     */
    public void getEventsWithPeriodLimitAndOffset(final EventsCallback eventCallback, String period, Integer limit, Integer offset) {
        EventService eventService = ApiServiceGenerator.createService(EventService.class);
        eventService.getEventsPeriodPaginator(period, limit, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        JSONObject root = null;
                        try {
                            root = new JSONObject(responceString);

                            JSONArray compObj = root.getJSONArray("events");

                            final List<Event> events = gson.fromJson(compObj.toString(),
                                    new TypeToken<ArrayList<Event>>() {
                                    }.getType());
                            if (eventCallback != null) {
                                eventCallback.onEventsReceived(events);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, eventCallback);

                    }
                });
    }

    /**
     * Adds a type to the paged query. The service takes period, type, limit and offset in the same
     * order as this method.
     */
    public void getEventsWithPeriodTypeLimitAndOffset(final EventsCallback eventCallback, String period, String type, Integer limit, Integer offset) {
        EventService eventService = ApiServiceGenerator.createService(EventService.class);
        eventService.getEventsWithAllParamethers(period, type, limit, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        JSONObject root = null;
                        try {
                            root = new JSONObject(responceString);

                            JSONArray compObj = root.getJSONArray("events");

                            final List<Event> events = gson.fromJson(compObj.toString(),
                                    new TypeToken<ArrayList<Event>>() {
                                    }.getType());
                            if (eventCallback != null) {
                                eventCallback.onEventsReceived(events);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, eventCallback);

                    }
                });
    }

    /**
     * Paged, ordered event list. The order string goes last, after limit and offset.
     */
    public void getEventsWithPeriodLimitOffsetAndOrder(final EventsCallback eventCallback, String period, Integer limit, Integer offset, String order) {
        EventService eventService = ApiServiceGenerator.createService(EventService.class);
        eventService.getEventsPeriodPaginator(period, limit, offset, order)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        JSONObject root = null;
                        try {
                            root = new JSONObject(responceString);

                            JSONArray compObj = root.getJSONArray("events");

                            final List<Event> events = gson.fromJson(compObj.toString(),
                                    new TypeToken<ArrayList<Event>>() {
                                    }.getType());
                            if (eventCallback != null) {
                                eventCallback.onEventsReceived(events);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, eventCallback);

                    }
                });
    }

    /**
     * Lists all golf pros from the lesson_books array of the reply, mapped onto GolfPro objects.
     */
    public void getAllGolfProsList(final GolfProsCallback golfProsCallback) {
        GolfProService golfProService = ApiServiceGenerator.createService(GolfProService.class);
        golfProService.getAllGolfPros()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        JSONObject root = null;
                        try {
                            root = new JSONObject(responceString);

                            JSONArray compObj = root.getJSONArray("lesson_books");
                            final List<GolfPro> golfpros = gson.fromJson(compObj.toString(),
                                    new TypeToken<ArrayList<GolfPro>>() {
                                    }.getType());
                            if (golfProsCallback != null) {
                                // The list goes to the callback as Gson built it, in the server's
                                // order.
                                golfProsCallback.onGolfProsReceived(golfpros);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, golfProsCallback);
                    }
                });
    }

    /**
     * The event is built by hand. Every getX call throws when its key is missing, and then the
     * whole event is dropped and the default error is reported.
     */
    public void getEventById(int id, final EventByIdCallback eventByIdCallback) {
        EventService eventService = ApiServiceGenerator.createService(EventService.class);
        eventService.getEventById(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {
                        String responceString = responseToString(response);
                        Gson gson = new Gson();
                        JSONObject root = null;
                        try {
                            root = new JSONObject(responceString);
                            EventInfo eventInfo;
                            // Each timeframe must have start_date and end_date, or getString
                            // throws.
                            JSONArray subObj1 = root.getJSONArray("timeframes");
                            List<Timeframe> listTF = new ArrayList<>();
                            for (int i = 0; i < subObj1.length(); i++) {
                                JSONObject obj = subObj1.getJSONObject(i);
                                String sD = obj.getString("start_date");
                                String eD = obj.getString("end_date");
                                // The end_date value is passed as the first constructor argument
                                // and start_date as the second.
                                Timeframe timeframe = new Timeframe(eD, sD);
                                listTF.add(timeframe);
                            }
                            JSONArray subObj2 = root.getJSONArray("bookers");
                            List<Bookers> listB = new ArrayList<>();
                            for (int i = 0; i < subObj2.length(); i++) {
                                // Each element is read as a string and parsed again into its own
                                // JSONObject before its fields are taken.
                                JSONObject bk = new JSONObject(subObj2.getString(i));
                                Integer aU = bk.getInt("active_user");
                                Integer idB = bk.getInt("id");
                                Integer canc = bk.getInt("cancelled");
                                String nameB = bk.getString("name");

                                // The values go to the Bookers constructor in the order
                                // active_user, cancelled, name, id. This differs from the order in
                                // which they are read above.
                                Bookers bookers = new Bookers(aU, canc, nameB, idB);
                                listB.add(bookers);
                            }
                            JSONObject lt = root.getJSONObject("lesson_type");
                            Integer idLT = lt.getInt("id");
                            String desc = lt.getString("description");
                            String namelT = lt.getString("name");
                            // Written with its full package name because LessonType from the
                            // lessontype package is already imported for getLessontypes.
                            com.eldevio.anwb_birdy.api.models.events.LessonType lessonType = new com.eldevio.anwb_birdy.api.models.events.LessonType(namelT, desc, idLT);

                            // remarks is the only optional top-level field. optString does not
                            // throw when it is missing.
                            String remarks = root.optString("remarks");
                            String name = root.getString("name");
                            // price is read as a Double, so an integer value such as 25 becomes
                            // 25.0.
                            Double price = root.getDouble("price");
                            Integer appointmentId = root.getInt("appointment_id");
                            String description = root.getString("description");
                            String appointmentType = root.getString("appointment_type");
                            Integer paid = root.getInt("paid");
                            Integer id = root.getInt("id");

                            Integer minParticipants = root.getInt("min_participants");
                            Integer maxParticipants = root.getInt("max_participants");
                            Integer cancelled = root.getInt("cancelled");


                            // The lesson_book object must carry email, phone, label and id.
                            JSONObject lb = root.getJSONObject("lesson_book");
                            String em = lb.getString("email");
                            String ph = lb.getString("phone");
                            String lab = lb.getString("label");
                            Integer idLB = lb.getInt("id");
                            LessonBook lessonBook = new LessonBook(ph, lab, idLB, em);

                            // EventInfo takes fifteen arguments, several of the same type. A
                            // swapped Integer or String still compiles, so keep this order in step
                            // with its constructor.
                            eventInfo = new EventInfo(appointmentType, maxParticipants, listTF, id,
                                    paid, appointmentId, lessonBook, name, lessonType,
                                    remarks, listB, cancelled, description, minParticipants, price);

                            if (eventByIdCallback != null) {
                                eventByIdCallback.onEventInfoReceived(eventInfo);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            onError(null, eventByIdCallback);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, eventByIdCallback);

                    }
                });
    }

    /**
     * A missing "status" key or a non-success status is reported. The success call is not
     * null-checked.
     */
    public void cancelBooking(final SaveEventCallback eventCallback, Integer lessonBookId, Integer bookingId) {

        EventService eventService = ApiServiceGenerator.createService(EventService.class);
        // Both ids go to the delete call in the same order as the method's parameters.
        eventService.deleteBooking(lessonBookId, bookingId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response>() {
                    @Override
                    public void call(Response response) {

                        String responceString = responseToString(response);

                        try {
                            JSONObject root = new JSONObject(responceString);
                            // Logs the parsed reply under the CancelBooking tag.
                            Log.d("CancelBooking", "JSON is:" + root.toString());
                            if (root.has("status")) {
                                if (root.getString("status").equalsIgnoreCase("success")) {
                                    // onDealEvent is this callback's success signal for a
                                    // cancelled booking.
                                    eventCallback.onDealEvent();
                                } else {
                                    onError(null, eventCallback);
                                }
                            } else {
                                if (eventCallback != null) {
                                    eventCallback.onApiError(new ApiError(App.get().getString(R.string.error_default_message)));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, eventCallback);
                    }
                });
    }




    /**
     * Loads the booking of an appointment. It reports through onBookingMade, the same method the
     * booking calls use, so the callback cannot tell a fetch from a new booking.
     */
    public void getBookingByAppointmentId(int appointmentId, final BookingCallback bookingCallback) {
        ScheduleService scheduleService = ApiServiceGenerator.createService(ScheduleService.class);
        scheduleService.getBookingByAppointmentId(appointmentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BookingResponse>() {
                    @Override
                    public void call(BookingResponse response) {
                        if (bookingCallback != null) {
                            // The response is passed on without a null check, as in makeBooking.
                            bookingCallback.onBookingMade(response);
                        } else {
                            onError(null, null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable, bookingCallback);
                    }
                });
    }

}

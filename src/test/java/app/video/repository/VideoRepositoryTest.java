/*
 * Exercises the repositories behind the video screens against the media provider registered in the
 * test. It covers folder listing, the eight sort orders, search and its history, delete, lock and
 * unlock, rename, folder actions and shuffle. Videos are seeded with addVideo, and results are
 * awaited either through next on a LiveData or through waitFor. Delete, lock and shuffle are also
 * observed through EventBus events this class subscribes to. Each test gets fresh singletons from
 * setUp, so nothing carries over between tests.
 */
package app.video.repository;

import static app.video.repository.MediaStoreTestSupport.addVideo;
import static app.video.repository.MediaStoreTestSupport.next;
import static app.video.repository.MediaStoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.MainActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.SearchVideoHistory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.AppSettings;
import app.util.VideoRepositoryProvider;
import app.util.MovedFileStore;
import app.util.StoragePaths;
import model.VideoItem;
import event.PlayVideosEvent;
import playback.DeleteVideoEvent;
import playback.PrivateLockEvent;
import repository.FolderRepository;

/**
 * The scanner shadow turns the app's scan requests into provider rows, so moved and renamed files
 * show up again in queries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStoreTestSupport.ShadowScanner.class)
public class VideoRepositoryTest {

    private Context context;
    /**
     * Counters rather than plain ints, since EventBus calls these subscribers on whichever thread
     * posts the event.
     */
    private final AtomicInteger deleted = new AtomicInteger();
    private final AtomicInteger locked = new AtomicInteger();

    @Subscribe
    public void onDeleted(DeleteVideoEvent event) { deleted.incrementAndGet(); }

    @Subscribe
    public void onLocked(PrivateLockEvent event) { locked.incrementAndGet(); }

    /**
     * volatile because the play event may be posted from a worker thread while waitFor polls on
     * the test thread.
     */
    private volatile List<VideoItem> shuffled;

    @Subscribe
    public void onPlay(PlayVideosEvent event) { shuffled = event.getVideos(); }

    @Before
    public void setUp() throws Exception {
        context = MediaStoreTestSupport.setUp(true);
        // Registering after setUp means the subscriptions see only events from this test's
        // repositories.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from receiving events posted by later tests.
        EventBus.getDefault().unregister(this);
    }

    private static List<String> names(List<VideoItem> videos) {
        List<String> names = new ArrayList<>();
        for (VideoItem video : videos) names.add(video.getDisplayName());
        return names;
    }

    @Test
    public void folderListHasOneRowPerFolderWithItsPathNameAndCount() throws Exception {
        File a = addVideo("Movies", "a.mp4", 10, 1000, 1);
        addVideo("Movies", "c.mp4", 10, 1000, 2);
        addVideo("Clips", "b.mp4", 10, 1000, 3);
        FolderRepository repository = VideoRepositoryProvider.getFolderRepository(context);
        // reload is run inside next, so only the list it produces is returned, not a value the
        // LiveData held earlier.
        List<VideoItem> folders = next(repository.fetchFolders(), repository::reload);
        assertEquals(2, folders.size());
        // Folder order is not fixed by this test, so Movies is picked by name.
        VideoItem movies = "Movies".equals(folders.get(0).getDisplayName()) ? folders.get(0) : folders.get(1);
        assertEquals("Movies", movies.getDisplayName());
        // The folder's path is the directory holding its files, and its count is 2 for a.mp4 and
        // c.mp4.
        assertEquals(a.getParent(), movies.getPath());
        assertEquals(2, movies.getVideoCount());
    }

    @Test
    public void folderListIsEmptyWhenTheMediaProviderAnswersNothing() throws Exception {
        // Runs setup again without registering a provider; with no videos added, the folder list
        // is expected to be empty.
        context = MediaStoreTestSupport.setUp(false);
        FolderRepository repository = VideoRepositoryProvider.getFolderRepository(context);
        assertTrue(next(repository.fetchFolders(), repository::reload).isEmpty());
    }

    @Test
    public void folderVideosAndSortedListFollowEachOfTheEightSortOrders() throws Exception {
        MainActivity.pendingAction = 1;
        // Sizes 30, 10, 20, durations 200, 300, 100 and dates 1, 3, 2 give each criterion a
        // distinct order of the three files.
        addVideo("Movies", "a.mp4", 30, 200, 1);
        addVideo("Movies", "B.mp4", 10, 300, 3);
        File c = addVideo("Movies", "c.mp4", 20, 100, 2);
        // A video in another folder checks that loading by bucket id leaves Clips out.
        addVideo("Clips", "other.mp4", 5, 5, 5);
        // The bucket id is the string form of the hash of the lower-cased parent path.
        String bucketId = String.valueOf(c.getParent().toLowerCase().hashCode());
        repository.VideoRepository repository = VideoRepositoryProvider.getListVideoRepository(context);
        // Rows follow sort types 0 to 7: name up and down, with case ignored so B sits between a
        // and c, then date, size and length, each up then down. For example, type 4 (size up)
        // gives B 10, c 20, a 30.
        String[][] expected = {{"a.mp4", "B.mp4", "c.mp4"}, {"c.mp4", "B.mp4", "a.mp4"}, {"a.mp4", "c.mp4", "B.mp4"},
                {"B.mp4", "c.mp4", "a.mp4"}, {"B.mp4", "c.mp4", "a.mp4"}, {"a.mp4", "c.mp4", "B.mp4"},
                {"c.mp4", "a.mp4", "B.mp4"}, {"B.mp4", "a.mp4", "c.mp4"}};
        for (int sortType = 0; sortType < 8; sortType++) {
            AppSettings.setSortTypeListVideo(sortType);
            List<VideoItem> videos = next(repository.getVideos(), () -> repository.loadFolderVideos(bucketId));
            assertEquals("sort " + sortType, Arrays.asList(expected[sortType]), names(videos));
            List<VideoItem> shuffled = new ArrayList<>(videos);
            // Reversing first means sortVideos must really reorder with the comparator for the
            // same type to match that row.
            Collections.reverse(shuffled);
            final int type = sortType;
            List<VideoItem> sorted = next(repository.getVideos(),
                    () -> repository.sortVideos(shuffled, AppSettings.getSortComparator(type)));
            assertEquals("comparator " + sortType, Arrays.asList(expected[sortType]), names(sorted));
        }
    }

    @Test
    public void searchHistoryKeepsOneRowPerQueryNewestFirst() throws Exception {
        repository.VideoRepository repository = VideoRepositoryProvider.getSearchVideoRepository(context);
        List<List<SearchVideoHistory>> latest = new ArrayList<>();
        repository.getSearchHistory().observeForever(latest::add);
        // cat, dog, cat should leave two rows, the repeated cat moved to the top and dog second.
        for (String query : new String[]{"cat", "dog", "cat"}) {
            int seen = latest.size();
            repository.recordQuery(query);
            // Waits for a new emission whose first row is this query, so each step is checked
            // before the next query is recorded.
            assertTrue(waitFor(() -> latest.size() > seen && !latest.get(latest.size() - 1).isEmpty()
                    && query.equals(latest.get(latest.size() - 1).get(0).getSearchKeyWord())));
            // Pauses between queries so each record is made at a later clock time than the one
            // before.
            Thread.sleep(2);
        }
        List<SearchVideoHistory> history = latest.get(latest.size() - 1);
        assertEquals(2, history.size());
        assertEquals("dog", history.get(1).getSearchKeyWord());
        // Deleting dog should leave only cat in the next emission.
        repository.deleteHistoryItem(history.get(1));
        assertTrue(waitFor(() -> latest.get(latest.size() - 1).size() == 1));
    }

    @Test
    public void searchFindsNamesContainingTheKeywordIgnoringCase() throws Exception {
        addVideo("Movies", "My Cat.mp4", 10, 1000, 1);
        addVideo("Movies", "dog.mp4", 10, 1000, 2);
        repository.VideoRepository repository = VideoRepositoryProvider.getSearchVideoRepository(context);
        repository.loadData();
        List<List<VideoItem>> results = new ArrayList<>();
        assertTrue(waitFor(() -> {
            // Search runs again on each poll, because loadData fills the list in the background.
            // "CAT" must match "My Cat.mp4" despite the case, and must not match dog.mp4.
            repository.search("CAT", (keyword, found) -> results.add(found));
            return !results.isEmpty() && !results.get(results.size() - 1).isEmpty();
        }));
        assertEquals(Arrays.asList("My Cat.mp4"), names(results.get(results.size() - 1)));
    }

    @Test
    public void deleteRemovesFileAndRowAndPostsDeleteVideoEvent() throws Exception {
        File a = addVideo("Movies", "a.mp4", 10, 1000, 1);
        addVideo("Movies", "b.mp4", 10, 1000, 2);
        FolderRepository folders = VideoRepositoryProvider.getFolderRepository(context);
        VideoItem video = new VideoItem();
        video.setPath(a.getPath());
        // Only the path is set on the item; delete is expected to remove the file and its row and
        // to post DeleteVideoEvent.
        VideoRepositoryProvider.getSearchVideoRepository(context).deleteVideos(Collections.singletonList(video));
        assertTrue(waitFor(() -> deleted.get() > 0));
        assertFalse(a.exists());
        // The Movies folder drops from 2 videos to 1 once the row is gone.
        assertEquals(1, next(folders.fetchFolders(), folders::reload).get(0).getVideoCount());
    }

    @Test
    public void lockMovesIntoPrivateFolderAndUnlockPutsItBack() throws Exception {
        File a = addVideo("Movies", "a.mp4", 10, 1000, 1);
        VideoItem video = new VideoItem();
        video.setPath(a.getPath());
        // Locking should move the file into the private folder under the same name, record its
        // origin in MovedFileStore, and post PrivateLockEvent.
        VideoRepositoryProvider.getSearchVideoRepository(context).lockVideos(Collections.singletonList(video));
        assertTrue(waitFor(() -> locked.get() > 0));
        File moved = new File(StoragePaths.privateFolderPath, "a.mp4");
        assertTrue(moved.exists());
        assertFalse(a.exists());
        assertEquals(a.getAbsolutePath(), MovedFileStore.loadAll().get(0).getOriginalPath());

        repository.VideoRepository privateVideos = VideoRepositoryProvider.getPrivateVideoRepository(context);
        // The private repository lists the moved file. Unlocking that same list should bring a.mp4
        // back to its old path and empty the store.
        List<VideoItem> locked = next(privateVideos.getVideos(), privateVideos::reload);
        assertEquals(Arrays.asList("a.mp4"), names(locked));
        privateVideos.unlockVideos(locked);
        assertTrue(waitFor(a::exists));
        assertFalse(moved.exists());
        assertTrue(waitFor(() -> MovedFileStore.loadAll().isEmpty()));
    }

    @Test
    public void lockGoesOnPastANameWithoutExtensionAndKeepsTheOrigins() throws Exception {
        File a = addVideo("Movies", "a.mp4", 10, 1000, 1);
        // A file with no extension sits second in the list, so both being recorded shows locking
        // does not stop at it.
        File clip = addVideo("Movies", "clip", 10, 1000, 2);
        List<VideoItem> videos = new ArrayList<>();
        for (File file : new File[]{a, clip}) {
            VideoItem video = new VideoItem();
            video.setPath(file.getPath());
            videos.add(video);
        }
        VideoRepositoryProvider.getSearchVideoRepository(context).lockVideos(videos);
        assertTrue(waitFor(() -> locked.get() > 0));
        assertTrue(new File(StoragePaths.privateFolderPath, "clip").exists());
        assertEquals(2, MovedFileStore.loadAll().size());
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesATakenName() throws Exception {
        File a = addVideo("Movies", "a.mp4", 10, 1000, 1);
        addVideo("Movies", "taken.mp4", 10, 1000, 2);
        repository.VideoRepository repository = VideoRepositoryProvider.getListVideoRepository(context);
        VideoItem video = new VideoItem();
        video.setPath(a.getPath());
        AtomicInteger done = new AtomicInteger();
        // The new name "b" gets the old .mp4 extension, and the callback runs once when done.
        repository.renameVideo(video, "b", done::incrementAndGet);
        assertTrue(waitFor(() -> done.get() == 1));
        assertTrue(new File(a.getParent(), "b.mp4").exists());

        video.setPath(new File(a.getParent(), "b.mp4").getPath());
        // taken.mp4 already exists, so this rename is expected to show the name-exists toast.
        repository.renameVideo(video, "taken", done::incrementAndGet);
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
        assertEquals(context.getString(R.string.message_file_name_existed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderRenameAndDeleteActOnTheFolderDirectory() throws Exception {
        File a = addVideo("Movies", "a.mp4", 10, 1000, 1);
        FolderRepository repository = VideoRepositoryProvider.getFolderRepository(context);
        VideoItem folder = next(repository.fetchFolders(), repository::reload).get(0);
        AtomicInteger done = new AtomicInteger();
        repository.rename(folder, "Films", done::incrementAndGet);
        // The renamed folder Films sits beside the old one and still holds a.mp4.
        File renamed = new File(a.getParentFile().getParent(), "Films/a.mp4");
        assertTrue(waitFor(() -> done.get() == 1));
        assertTrue(renamed.exists());

        // The item is pointed at the renamed directory, since deleting acts on the folder path it
        // carries.
        folder.setPath(renamed.getParent());
        repository.delete(Collections.singletonList(folder));
        assertTrue(waitFor(() -> !renamed.exists()));
    }

    @Test
    public void shuffleAllPostsTheFolderVideosOnly() throws Exception {
        addVideo("Movies", "a.mp4", 10, 1000, 1);
        addVideo("Movies", "b.mp4", 10, 1000, 2);
        addVideo("Clips", "c.mp4", 10, 1000, 3);
        FolderRepository repository = VideoRepositoryProvider.getFolderRepository(context);
        List<VideoItem> folders = next(repository.fetchFolders(), repository::reload);
        VideoItem movies = "Movies".equals(folders.get(0).getDisplayName()) ? folders.get(0) : folders.get(1);
        // Shuffle should post PlayVideosEvent with only the Movies videos; c.mp4 from Clips is
        // left out, and the list is compared in the order a.mp4, b.mp4.
        repository.playShuffled(movies);
        assertTrue(waitFor(() -> shuffled != null));
        assertEquals(Arrays.asList("a.mp4", "b.mp4"), names(shuffled));
    }
}

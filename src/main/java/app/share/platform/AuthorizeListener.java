package app.share.platform;

/** ShareService.AuthorizeListener under the name some platforms use. */
public interface AuthorizeListener extends ShareService.AuthorizeListener {
}

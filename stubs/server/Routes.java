/*
 * Stand-in for the app's backend server (not available here): which handler answers which request.
 * One line an endpoint. ThinkPHP-style scripts are keyed "script/Ctrl/act" (".../jhxtapi//api.php?
 * s=/Version/getAdCache" is "api/Version/getAdCache", ".../gmugc.php?s=/Ctrl/act" would be
 * "gmugc/Ctrl/act", a Discuz ".../appapi/t_forum_list.php" is "t_forum_list"); anything else by a
 * pattern over the whole path, whatever the host.
 */
package server;

final class Routes {
    private Routes() {
    }

    static Router table() {
        return new Router()
                // news CMS
                .on("api/Version/getAdCache", Cms::getAdCache)
                .on("api/Version/getColumnAdList", Cms::getColumnAdList)
                .on("api/Type/getTypeListCache", Cms::getTypeListCache)
                .on("api/Type/getTypeInfo", Cms::getTypeInfo)
                .on("api/Type/getSelfTypeInfo", Cms::getSelfTypeInfo)
                .on("api/News/getNewsListCachev2", Cms::getNewsListCachev2)
                // accounts
                .on("api/Users/sendsmsAZX", Accounts::sendsms)
                .on("api/Users/verification", Accounts::verification)
                .on("api/Userv2/userReg", Accounts::userReg)
                .on("api/Userv2/userLogin", Accounts::userLogin)
                .on("api/Userv2/resetPwd", Accounts::resetPwd)
                .on("api/Userv2/ucenterChangePwd", Accounts::ucenterChangePwd)
                .on("api/Nickname/updateNickname", Accounts::updateNickname)
                .on("api/Nickname/getCurrentNickname", Accounts::getCurrentNickname)
                .on("api/User/cmsChangeUser", Accounts::cmsChangeUser)
                .on("api/Users/sendinvitedcode", Accounts::sendinvitedcode)
                .on("api/Users/isvitited", Accounts::isvitited)
                .on("api/Users/myinvitelist", Accounts::myinvitelist)
                .on("api/Stat/setView", Stat::setView)
                .on("api/Stat/getStat", Stat::getStat)
                // article, album and topic pages (Detail), comments, praise and favourites (Comments)
                .on("api/News/newsinfo", Detail::newsinfo)
                .on("api/News/newsInfo2Html", Detail::newsInfo2Html)
                .on("api/News/getRelateNewsv2", Detail::getRelateNewsv2)
                .on("api/Album/getAlbumInfo", Detail::getAlbumInfo)
                .on("api/Photo/getPhotoInfoByPID", Detail::getPhotoInfoByPID)
                .on("api/Subject/getSubjectTypes", Detail::getSubjectTypes)
                .on("api/Subject/getColumnNewsv2", Detail::getColumnNewsv2)
                .on("api/Comment/setComment", Comments::setComment)
                .on("api/Comment/getCommentList", Comments::getCommentList)
                .on("api/Comment/getmoreComment", Comments::getmoreComment)
                .on("api/Praise/praiseOnComment", Comments::praiseOnComment)
                .on("api/Praise/praiseOnContent", Comments::praiseOnContent)
                .on("api/Praise/isPraise", Comments::isPraise)
                .on("api/Favorite/setFavoritev3", Comments::setFavoritev3)
                .on("api/Favorite/isMyFavoritev3", Comments::isMyFavoritev3)
                // AI chat assistant
                .onPath(".*/index\\.php/+chat/chat", Chat::chat)
                .onPath(".*/index\\.php/+chat/fetchFastGptResponse", Chat::fetchFastGptResponse)
                // magazine, e-newspaper and government services
                .on("api/Magazine/api", Magazine::api)
                .on("api/Comment/getCommentList2", Magazine::getCommentList2)
                .on("api/Comment/dopraisev2", Magazine::dopraisev2)
                .on("api/DataPaper/paperList", Magazine::paperList)
                .on("api/Subject/getSecondList", Gov::getSecondList)
                .on("api/Subject/getThirdList", Gov::getThirdList)
                // video: 视听 channels, short-video comments, live rooms, the older video section (Video)
                .onPath(".*/files/Public/news/json/(50[023])/\\1_(\\d+)\\.json", Video::newsJson)
                .onPath(".*/files/Public/flash/json/(50[023])/1\\.json", Video::flashJson)
                .on("api/Comment/getVideoComments", Video::getVideoComments)
                .on("api/Comment/commentPraise", Video::commentPraise)
                .onPath(".*/apiserver/categoryLiveRooms\\.action", Video::categoryLiveRooms)
                .on("api/Video/getTypeListCache", Video::getTypeListCache)
                .on("api/Video/getVideoListCache", Video::getVideoListCache)
                // citizen letters (Letters) and tip-offs (Tipoffs)
                .onPath(".*/lhsjxx/get/list/(\\d+)_(\\d+)\\.json", Letters::list)
                .onPath(".*/lhsjxx/get/detail/(\\w+)\\.html", Letters::detail)
                .on("api/Sjxx/sendEmail", Letters::sendEmail)
                .on("api/Sjxx/searchEmail", Letters::searchEmail)
                .on("api/Tipoffs/getTipoffsList", Tipoffs::getTipoffsList)
                .on("api/Tipoffs/getTipoffsInfo", Tipoffs::getTipoffsInfo)
                .on("api/Tipoffs/setComment", Tipoffs::setComment)
                .on("api/Tipoffs/addImg", Tipoffs::addImg)
                .on("api/Tipoffs/setTipoffsv2", Tipoffs::setTipoffsv2)
                .onPath(".*/files/Uploads/tipoffs/(\\d+)_.+", Tipoffs::picture)
                // web pages: H5 items, share pages, the points mall, sign-out and points (Pages)
                .on("index/Public/newsview", Pages::newsview)
                .on("api/Public/newsview", Pages::newsview)
                .on("index/Public/photoview", Pages::photoview)
                .on("index/Public/videoview", Pages::videoview)
                .on("api/Userv2/userLoginOut", Pages::userLoginOut)
                .on("gmugc/Pbuser/addScore", Pages::addScore)
                .onPath(".*/h5/(\\d+)\\.html", Pages::h5)
                .onPath(".*/front/mall/(new/)?index\\.html", Pages::mall)
                // user centre lists (UserCentre), news search (Search), subscription accounts (Subscriptions), read aloud
                .on("api/Favorite/getFavoriteListv3", UserCentre::getFavoriteListv3)
                .on("api/Stat/getHistoryListCache", UserCentre::getHistoryListCache)
                .on("api/Stat/setHistoryListCacheDel", UserCentre::setHistoryListCacheDel)
                .on("api/Comment/getMyComments", UserCentre::getMyComments)
                .on("api/User/mymessages", UserCentre::mymessages)
                .on("api/Search/getSearchv2", Search::getSearchv2)
                .on("api/Writer/getTypeListCache", Subscriptions::getTypeListCache)
                .on("api/Writer/writerList", Subscriptions::writerList)
                .on("api/Writer/writerSearch", Subscriptions::writerSearch)
                .on("api/Writer/writerInfo", Subscriptions::writerInfo)
                .on("api/Writer/writerMore", Subscriptions::writerMore)
                .on("api/User/focusOnUser", Subscriptions::focusOnUser)
                .on("api/User/removeFocus", Subscriptions::removeFocus)
                .on("api/Street/getStreetGroup", Subscriptions::getStreetGroup)
                .on("api/Media/getMediaGroup", Subscriptions::getMediaGroup)
                .on("api/Song/getSingleSongNews", ReadAloud::getSingleSongNews)
                // static files (…/newsapp/files/… and …/files/… alike)
                .onPath(".*/files/Public/news/json/(\\d+)/\\1_(\\d+)\\.json", Cms::newsJson)
                .onPath(".*/files/Public/flash/json/(\\d+)/1\\.json", Cms::flashJson)
                .onPath(".*/files/Uploads/(.+)", Cms::upload);
    }
}

/* Part of the stand-in server (see StandInServer): the one router; each area registers its methods here. */
package standin;

final class Routes {
    private Routes() {
    }

    static void register(StandInServer server) {
        Users users = new Users(server.data);
        AppRoutes.register(server, users);
        InventoryRoutes.register(server, users);
        AuctionRoutes.register(server, users);
        AccountRoutes.register(server, users);
        DetailsRoutes.register(server, users);
        AlertsRoutes.register(server, users);
        PartsRoutes.register(server, users);
        BrowseRoutes.register(server, users);
        AdsRoutes.register(server, users);
        SearchRoutes.register(server, users);
        MessagesRoutes.register(server, users);
        MediaRoutes.register(server);
    }
}

package brasaria.android.account;

import brasaria.android.view.Brasaria_Loading;

/**
 * The account dialogs' loading view: the SDK's own.
 */
public class Brasaria_Authority_LoadingView extends Brasaria_Loading {
}

/*
 * Starts the JavaFX window and hands control to the application presenter. main turns an optional
 * "-o <value>" argument pair into the static openPerformance and launches JavaFX with no
 * arguments. start builds a centered grid, applies the factory stylesheet, creates the APP
 * presenter through the factory and lets it fill the grid, then opens the stored performance if
 * one was given. The window is fixed at 1050 by 620, centered on the primary screen, and sends
 * close requests and digit keys to that same presenter.
 */
package mitavel.scholz.marine.javafx;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.Screen;
import javafx.stage.Stage;

import mitavel.scholz.marine.javafx.i18n.TextKey;
import mitavel.scholz.marine.javafx.model.enums.Context;
import mitavel.scholz.marine.javafx.presenter.AppPresenter;

/**
 * Holds the startup sequence.
 *
 */
public class EntryPoint extends Application {

    private final Factory factory;

    /**
     * Written by main before launch and read in start; it is static because JavaFX builds the
     * EntryPoint instance itself, so no constructor argument can carry it.
     */
    public static String openPerformance;

    public EntryPoint() {
        factory = Factory.getInstance();
    }

    @Override
    public void start(Stage primaryStage) throws Exception {
        final double width = 1050;
        final double height = 620;

        GridPane layout = new GridPane();
        layout.setAlignment(Pos.CENTER);

        Scene scene = new Scene(layout);

        String stylePath = factory.getStyle();
        scene.getStylesheets().add(stylePath);


        /*
         * Initial presenter
         */
        final AppPresenter appPresenter = (AppPresenter) factory.createPresenter(Context.APP);
        appPresenter.go(layout);

        /*
         * Open performance
         */
        if (openPerformance != null) {
            appPresenter.openPerformance(openPerformance);
        }

        Rectangle2D screenBounds = Screen.getPrimary().getVisualBounds();

        layout.setPrefWidth(width);
        layout.setPrefHeight(height);

        primaryStage.getIcons().add(new Image(EntryPoint.class.getResourceAsStream("/mitavel/scholz/marine/javafx/view/img/app-icon.png")));
        primaryStage.setScene(scene);
        // Centers the window in the screen's visual area: on a 1920 by 1080 area, X is (1920 -
        // 1050) / 2 = 435 and Y is (1080 - 620) / 2 = 230.
        primaryStage.setX((screenBounds.getWidth() - width) / 2);
        primaryStage.setY((screenBounds.getHeight() - height) / 2);
        primaryStage.setWidth(width);
        primaryStage.setHeight(height);
        primaryStage.setMaximized(false);
        primaryStage.setTitle(factory.getLanguageBundle().getString(TextKey.APP_TITLE));
        primaryStage.show();

        // The presenter doubles as the close-request handler.
        primaryStage.setOnCloseRequest(appPresenter);

        primaryStage.setResizable(false);

        scene.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                // Only the main-row keys 0 to 9 send the matching command number; numpad digits
                // and every other key match no case and are ignored.
                switch (event.getCode()) {
                    case DIGIT0:
                        appPresenter.fireCommand(0);
                        break;
                    case DIGIT1:
                        appPresenter.fireCommand(1);
                        break;
                    case DIGIT2:
                        appPresenter.fireCommand(2);
                        break;
                    case DIGIT3:
                        appPresenter.fireCommand(3);
                        break;
                    case DIGIT4:
                        appPresenter.fireCommand(4);
                        break;
                    case DIGIT5:
                        appPresenter.fireCommand(5);
                        break;
                    case DIGIT6:
                        appPresenter.fireCommand(6);
                        break;
                    case DIGIT7:
                        appPresenter.fireCommand(7);
                        break;
                    case DIGIT8:
                        appPresenter.fireCommand(8);
                        break;
                    case DIGIT9:
                        appPresenter.fireCommand(9);
                        break;
                }
            }
        });
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // Only "-o" followed by a value in the first two positions sets it: {"-o", "a"} stores
        // "a", while a lone "-o" or a later "-o" leaves it null.
        openPerformance = null;
        if (args != null) {
            if (args.length >= 2) {
                if (args[0] != null && args[0].equals("-o") && args[1] != null) {
                    openPerformance = args[1];
                }
            }
        }

        // An empty array is passed, so getParameters() in start sees no arguments.
        launch(new String[0]);
    }

}

/*
 * Drives the game window as a user would: Swing clicks on ana's buttons and menu items, plus a
 * Swing timer that answers every dialog from a queue of prepared answers and records each dialog's
 * text. Tests run in name order and share ana, who stays connected from job02 on. Each test
 * creates a new bia, and encerrar disconnects her. Whenever a click will open a dialog, its answer
 * must be queued before the click, because the click waits until the dialog has been answered.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.ufsc.inf.leobr.cliente.Jogada;
import br.ufsc.inf.leobr.cliente.OuvidorProxy;
import br.ufsc.inf.leobr.cliente.Proxy;
import br.ufsc.inf.leobr.cliente.exception.NaoConectadoException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Each use of the game, in order, on one real AtorJogador ("ana") and its window,
 * against the stand-in relay server. The other player ("bia") is a Proxy of the test's own; she
 * asks for each match, so she plays first and fixes the board to "CASA/BOLO/MALA/DADO". Each test
 * leaves ana with no match.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JogosTest {

    /**
     * Server process started in iniciar and destroyed in pararServidor; job13 also destroys it
     * partway through.
     */
    static Process servidor;
    static String endereco;
    /**
     * Text of the first dialog ana showed, which is the name prompt answered during iniciar.
     */
    static String nomePedido;
    static AtorJogador ana;
    static JFrame janela;
    /**
     * Answers consumed in order, one per input dialog and one per yes/no dialog; the test thread
     * adds them while the Swing thread polls them, so the queue has to be concurrent.
     */
    static final Queue<Object> respostas = new ConcurrentLinkedQueue<Object>();
    /**
     * Dialog texts in the order they were shown; mensagem() blocks on this queue until the next
     * one arrives.
     */
    static final BlockingQueue<String> mensagens = new LinkedBlockingQueue<String>();
    /**
     * A separate Proxy object for each test (not the shared getInstance one), so each test opens
     * and closes its own connection for bia.
     */
    Proxy bia;
    /**
     * Everything bia's listener is handed: her Integer position at match start, each Jogada from
     * ana, and the server's refusal text when a match can't start.
     */
    BlockingQueue<Object> recebido = new LinkedBlockingQueue<Object>();

    /**
     * Answers each showing JOptionPane: records its message, then gives it the next queued answer
     * (an input's text or a confirmation's option), or OK.
     */
    static void responderDialogos() {
        for (Window dialogo : Window.getWindows()) {
            if (dialogo instanceof JDialog && dialogo.isShowing()) {
                // Assumes every visible JDialog holds a JOptionPane as its first content
                // component; any other dialog makes this cast throw.
                JOptionPane painel = (JOptionPane) ((JDialog) dialogo).getContentPane().getComponent(0);
                mensagens.add(String.valueOf(painel.getMessage()));
                if (painel.getWantsInput()) {
                    // An input dialog takes the next queued answer; if the queue is empty, poll
                    // gives null.
                    painel.setInputValue(respostas.poll());
                }
                // Yes/no dialogs take a queued option such as JOptionPane.YES_OPTION; every other
                // kind is answered OK. Setting the value closes the dialog.
                painel.setValue(painel.getOptionType() == JOptionPane.YES_NO_OPTION ? respostas.poll() : JOptionPane.OK_OPTION);
            }
        }
    }

    static String mensagem() throws InterruptedException {
        // Waits up to 30 s for a dialog, then fails the test with "nenhum diálogo".
        String mensagem = mensagens.poll(30, TimeUnit.SECONDS);
        assertNotNull("nenhum diálogo", mensagem);
        return mensagem;
    }

    static void esperar(Object esperado, Supplier<Object> valor) throws InterruptedException {
        // Polls at most 200 times, 50 ms apart (about 10 s), then asserts, so a failure reports
        // the last value seen.
        for (int i = 0; i < 200 && !esperado.equals(valor.get()); i++) {
            Thread.sleep(50);
        }
        assertEquals(esperado, valor.get());
    }

    static List<Component> componentes(Container pai, List<Component> lista) {
        // A JMenu keeps its items in its popup, where getComponents does not reach them;
        // getMenuComponents does. The walk is depth-first, with each parent listed before its
        // children.
        for (Component filho : pai instanceof JMenu ? ((JMenu) pai).getMenuComponents() : pai.getComponents()) {
            lista.add(filho);
            if (filho instanceof Container) {
                componentes((Container) filho, lista);
            }
        }
        return lista;
    }

    static void clicar(String texto) throws Exception {
        // Searches the whole root pane, so both menu items and content buttons are found. It
        // clicks the first button with that text, and does nothing if none matches.
        for (Component c : componentes(janela.getRootPane(), new ArrayList<Component>())) {
            if (c instanceof AbstractButton && texto.equals(((AbstractButton) c).getText())) {
                // invokeAndWait returns only after the click has been handled. If the click opens
                // a modal dialog, the dialog's event loop keeps the answering timer running, so
                // the click still returns.
                SwingUtilities.invokeAndWait(((AbstractButton) c)::doClick);
                return;
            }
        }
    }

    static void clicarLetras(int... celulas) throws Exception {
        for (int celula : celulas) {
            for (Component c : componentes(janela.getRootPane(), new ArrayList<Component>())) {
                // The cell number is row * 4 + column; for example, cell 6 is row 1, column 2, the
                // L of BOLO. The component list is rebuilt for each cell because a click changes
                // the board.
                if (c instanceof BotaoLetra && ((BotaoLetra) c).getI() * 4 + ((BotaoLetra) c).getJ() == celula) {
                    SwingUtilities.invokeAndWait(((BotaoLetra) c)::doClick);
                }
            }
        }
    }

    static String habilitados() {
        // Lists enabled menu items in menu order, leaving out the menu headers, for example
        // "Conectar, Ver regras".
        return componentes(janela.getJMenuBar(), new ArrayList<Component>()).stream()
                .filter(c -> c instanceof AbstractButton && !(c instanceof JMenu) && c.isEnabled())
                .map(c -> ((AbstractButton) c).getText()).collect(Collectors.joining(", "));
    }

    static String palavraAtual() {
        // Returns the first text field in the content pane; get() throws if there is none.
        return componentes(janela.getContentPane(), new ArrayList<Component>()).stream()
                .filter(c -> c instanceof JTextField).map(c -> ((JTextField) c).getText()).findFirst().get();
    }

    static String tabuleiroMostrado() {
        // Joins only the visible letters. Letters already used in the current word are hidden, so
        // clicking cells 0, 1 and 2 turns "CASABOLOMALADADO" into "ABOLOMALADADO".
        return componentes(janela.getContentPane(), new ArrayList<Component>()).stream()
                .filter(c -> c instanceof BotaoLetra && c.isVisible()).map(c -> ((BotaoLetra) c).getText()).collect(Collectors.joining());
    }

    static void conectarAna() throws Exception {
        // ana may still be connected from an earlier test, so she connects only while "Conectar"
        // is enabled; the server address is queued for the input dialog first.
        if (habilitados().contains("Conectar")) {
            respostas.add(endereco);
            clicar("Conectar");
            assertEquals("Digite o servidor:", mensagem());
        }
    }

    void conectarBia() throws Exception {
        bia = new Proxy();
        // Records the position, each move and any refusal in recebido; the other callbacks are
        // ignored.
        bia.addOuvinte(new OuvidorProxy() {
            public void iniciarNovaPartida(Integer posicao) {
                recebido.add(posicao);
            }

            public void finalizarPartidaComErro(String message) {
            }

            public void receberMensagem(String msg) {
            }

            public void receberJogada(Jogada jogada) {
                recebido.add(jogada);
            }

            public void tratarConexaoPerdida() {
            }

            public void tratarPartidaNaoIniciada(String message) {
                recebido.add(message);
            }
        });
        bia.conectar(endereco, "bia");
    }

    Object recebido() throws InterruptedException {
        // Waits at most 10 s for bia to receive something.
        Object objeto = recebido.poll(10, TimeUnit.SECONDS);
        assertNotNull("bia não recebeu nada", objeto);
        return objeto;
    }

    /**
     * Asks again while the server has not yet seen ana leave her last match.
     */
    void biaPedePartida() throws Exception {
        bia.iniciarPartida(2);
        // The player who asks gets position 1, so anything other than 1 (such as the refusal text
        // while ana is still in her last match) means: wait and ask again. This is tried up to 100
        // times, and each recebido() call fails the test if nothing arrives within 10 s.
        for (int i = 0; i < 100 && !Integer.valueOf(1).equals(recebido()); i++) {
            Thread.sleep(50);
            bia.iniciarPartida(2);
        }
    }

    void partida() throws Exception {
        conectarAna();
        conectarBia();
        novaPartida();
    }

    /**
     * bia, already connected, asks for a match and sends the board.
     */
    void novaPartida() throws Exception {
        biaPedePartida();
        // bia moves first, so her first move is the board, which ana then shows.
        bia.enviaJogada(new Tabuleiro(PartidaTest.TABULEIRO));
        esperar(PartidaTest.TABULEIRO, JogosTest::tabuleiroMostrado);
        esperar("ana(0) x bia(0)", janela::getTitle);
    }

    /**
     * bia plays row i of the board; ana is shown it.
     */
    void biaJoga(int i) throws Exception {
        // Cells 4i through 4i+3 are row i; for example, i = 2 sends MALA.
        bia.enviaJogada(PartidaTest.palavra(4 * i, 4 * i + 1, 4 * i + 2, 4 * i + 3));
        assertEquals("O outro jogador jogou " + PartidaTest.TABULEIRO.substring(4 * i, 4 * i + 4), mensagem());
    }

    /**
     * bia plays CASA, then ana BOLO.
     */
    void casaEBolo() throws Exception {
        partida();
        biaJoga(0);
        // Cells 4 to 7 spell BOLO.
        clicarLetras(4, 5, 6, 7);
        clicar("Enviar");
    }

    /**
     * Once the match is over, ana's turn timer stays stopped (a new match makes sure the ending
     * has been handled).
     */
    void timerParado() throws Exception {
        // Takes bia out of the match at the server. novaPartida can then start a match only after
        // ana's side has left hers.
        bia.finalizarPartida();
        novaPartida();
        // Reads AtorJogador's private field timerVez by reflection; the field must hold a
        // javax.swing.Timer.
        Field timerVez = AtorJogador.class.getDeclaredField("timerVez");
        timerVez.setAccessible(true);
        assertFalse(((Timer) timerVez.get(ana)).isRunning());
    }

    @BeforeClass
    public static void iniciar() throws Exception {
        // Runs on the Swing thread every 50 ms and answers each open dialog. It is started before
        // AtorJogador is created so that the name prompt gets answered.
        new Timer(50, e -> responderDialogos()).start();
        // Port "0" lets the server pick any free port. The server runs from target/classes, so the
        // main classes must be compiled before the tests.
        servidor = new ProcessBuilder("java", "-cp", "target/classes", "servidor.ServidorRelay", "0").start();
        String linha = new BufferedReader(new InputStreamReader(servidor.getInputStream())).readLine();
        // The server's first output line ends with its port number, so the word after the last
        // space is the port.
        endereco = "localhost:" + linha.substring(linha.lastIndexOf(' ') + 1);
        // Queued before the constructor, whose first dialog asks for the name.
        respostas.add("ana");
        ana = new AtorJogador();
        nomePedido = mensagem();
        janela = ana.getInterfaceJogo().getFrame();
    }

    @After
    public void encerrar() throws Exception {
        // A match still in progress is ended by giving up and confirming with yes, so the next
        // test starts with no match.
        if (ana.getPartida() != null) {
            respostas.add(JOptionPane.YES_OPTION);
            clicar("Desistir");
        }
        try {
            // Failures are swallowed because bia may be out of a match, disconnected, or still
            // null in tests that never created her (the resulting NullPointerException is caught
            // too).
            bia.finalizarPartida();
        } catch (Exception e) {
        }
        try {
            bia.desconectar();
        } catch (Exception e) {
        }
        // Drops leftover dialog texts so the next test's mensagem() does not read them.
        mensagens.clear();
    }

    @AfterClass
    public static void pararServidor() {
        servidor.destroy();
    }

    @Test
    public void job01_inicio() {
        assertEquals("Escolha um nome:", nomePedido);
        assertEquals("Olá ana! Para se conectar clique em \"Opções > Conectar\"", janela.getTitle());
        assertEquals("Conectar, Ver regras", habilitados());
        assertFalse(janela.getContentPane().isVisible());
    }

    @Test
    public void job02_conectar() throws Exception {
        // localhost:1 is expected to refuse the connection, which leaves ana disconnected.
        respostas.add("localhost:1");
        clicar("Conectar");
        assertEquals("Digite o servidor:", mensagem());
        assertEquals("Não foi possível conectar ao servidor.", mensagem());
        assertEquals("Conectar, Ver regras", habilitados());
        conectarAna();
        assertEquals("Para iniciar uma partida clique em \"Opções > Iniciar\"", janela.getTitle());
        assertEquals("Desconectar, Iniciar, Ver regras", habilitados());
    }

    @Test
    public void job03_desconectar() throws Exception {
        conectarAna();
        // NO keeps ana connected; the YES below disconnects her.
        respostas.add(JOptionPane.NO_OPTION);
        clicar("Desconectar");
        assertEquals("Para iniciar uma partida clique em \"Opções > Iniciar\"", janela.getTitle());
        respostas.add(JOptionPane.YES_OPTION);
        clicar("Desconectar");
        assertEquals("Olá ana! Para se conectar clique em \"Opções > Conectar\"", janela.getTitle());
    }

    @Test
    public void job04_iniciarPartida() throws Exception {
        conectarAna();
        clicar("Iniciar");
        // bia is not connected yet, so the server has no free player and starting a match fails.
        assertEquals("Não foi possível iniciar a conversa", mensagem());
        conectarBia();
        clicar("Iniciar");
        // ana asked for the match, so bia is position 2 and ana moves first; the board ana
        // generated is the first move bia receives.
        assertEquals(2, recebido());
        String tabuleiro = recebido().toString();
        esperar("ana(0) x bia(0)", janela::getTitle);
        assertEquals(tabuleiro, tabuleiroMostrado());
        // The generated board must hold at least 10 vowels and no K, W or Y.
        assertTrue(tabuleiro.replaceAll("[^AEIOU]", "").length() >= 10);
        assertFalse(tabuleiro.matches(".*[KWY].*"));
        assertTrue(ana.ehMinhaVez());
    }

    @Test
    public void job05_formarPalavra() throws Exception {
        partida();
        clicarLetras(0, 1, 2);
        assertEquals("CAS", palavraAtual());
        assertEquals("ABOLOMALADADO", tabuleiroMostrado());
        clicar("Limpar");
        assertEquals("", palavraAtual());
        assertEquals(PartidaTest.TABULEIRO, tabuleiroMostrado());
    }

    @Test
    public void job06_enviarPalavra() throws Exception {
        partida();
        // bia moves first, so at the start it is not ana's turn.
        clicar("Enviar");
        assertEquals("Não é sua vez.", mensagem());
        biaJoga(0);
        esperar("ana(0) x bia(4)", janela::getTitle);
        // "BO" has only 2 letters, so it is refused, and it stays in the word field.
        clicarLetras(4, 5);
        clicar("Enviar");
        assertEquals("palavra inválida ou já jogada", mensagem());
        assertEquals("BO", palavraAtual());
        clicarLetras(6, 7);
        clicar("Enviar");
        // BOLO has 4 letters and scores 4.
        assertEquals("ana(4) x bia(4)", janela.getTitle());
        assertEquals("BOLO", recebido().toString());
        assertFalse(ana.ehMinhaVez());
    }

    @Test
    public void job07_passarVez() throws Exception {
        partida();
        clicar("Passar a vez");
        assertEquals("Não é sua vez!", mensagem());
        bia.enviaJogada(new Passe());
        esperar(true, ana::ehMinhaVez);
        clicar("Passar a vez");
        assertEquals("Passou a vez!", mensagem());
        // ana's pass follows bia's, making two passes in a row.
        assertEquals("O jogo acabou porque os dois passaram.", mensagem());
        assertTrue(recebido() instanceof Passe);
        assertEquals("Desconectar, Iniciar, Ver regras", habilitados());
        // The other way round: bia's pass ends it.
        bia.finalizarPartida();
        novaPartida();
        biaJoga(0);
        clicar("Passar a vez");
        assertEquals("Passou a vez!", mensagem());
        assertTrue(recebido() instanceof Passe);
        bia.enviaJogada(new Passe());
        assertEquals("O jogo acabou porque os dois passaram.", mensagem());
        timerParado();
    }

    @Test
    public void job08_tempoDaVez() throws Exception {
        partida();
        biaJoga(0);
        // ana does nothing, and her turn timer passes for her; this requires her turn time to run
        // out within mensagem's 30 s wait.
        assertEquals("Passou a vez!", mensagem());
        assertTrue(recebido() instanceof Passe);
        assertFalse(ana.ehMinhaVez());
    }

    @Test
    public void job09_desistir() throws Exception {
        partida();
        respostas.add(JOptionPane.NO_OPTION);
        clicar("Desistir");
        assertEquals("ana(0) x bia(0)", janela.getTitle());
        assertEquals("Tem certeza que quer desistir(Essa operação não tem volta).", mensagem());
        respostas.add(JOptionPane.YES_OPTION);
        clicar("Desistir");
        // Skips the confirmation's own text, which was already checked above after the NO.
        mensagem();
        assertEquals("O jogo acabou porque você desistiu.", mensagem());
        assertTrue(recebido() instanceof Desistencia);
        assertEquals("Desconectar, Iniciar, Ver regras", habilitados());
    }

    @Test
    public void job09_oponenteDesiste() throws Exception {
        partida();
        bia.enviaJogada(new Desistencia());
        assertEquals("O jogo acabou porque seu oponente desistiu.", mensagem());
        // The menu is polled because it may not be updated yet when the dialog appears.
        esperar("Desconectar, Iniciar, Ver regras", JogosTest::habilitados);
        assertFalse(janela.getContentPane().isVisible());
    }

    @Test
    public void job10_regras() throws Exception {
        clicar("Ver regras");
        assertTrue(mensagem().startsWith("O básico"));
    }

    @Test
    public void job11_palavrasJaJogadas() throws Exception {
        casaEBolo();
        clicar("Palavras já jogadas");
        // Each word played is followed by a newline, in the order the words were played.
        assertEquals("CASA\nBOLO\n", mensagem());
    }

    /**
     * bia's last word colours the last cell.
     */
    @Test
    public void job12_fimPeloTabuleiro() throws Exception {
        casaEBolo();
        assertEquals("BOLO", recebido().toString());
        // CASA and BOLO have coloured rows 0 and 1; bia now colours row 2 with MALA.
        biaJoga(2);
        clicar("Passar a vez");
        assertEquals("Passou a vez!", mensagem());
        biaJoga(3);
        // DADO colours the last row, leaving bia with 12 letters against ana's 4.
        assertEquals("O jogo acabou porque seu oponente venceu.", mensagem());
        timerParado();
    }

    @Test
    public void job13_conexaoPerdida() throws Exception {
        partida();
        // When bia leaves, the server sends ana an error naming her.
        bia.desconectar();
        assertEquals("O jogador bia saiu da partida.", mensagem());
        // With the server gone, ana's connection ends and she reports the loss.
        servidor.destroy();
        assertEquals("A conexão com o servidor foi perdida!", mensagem());
    }

    @Test(expected = NaoConectadoException.class)
    public void job14_testeNetGames() throws Exception {
        TesteNetGames.main(new String[0]);
    }
}

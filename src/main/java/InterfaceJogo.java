/*
 * Builds and drives one player's Swing window: a menu of connection and match actions, a field
 * showing the word being formed and a 4 by 4 grid of letter buttons. Menu and button handlers call
 * into AtorJogador and show its outcome, or any exception message, in a dialog. Each handler ends
 * with atualizaInterfaceGrafica, which redraws everything from the connection flag and the current
 * Partida. AtorJogador also calls back here when opponent moves arrive, so local and remote
 * changes end in the same refresh. The word being built lives only here until it is sent.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InterfaceJogo {

    private AtorJogador atorJogador;
    /**
     * Letters clicked so far this turn. They are sent as the move by enviarPalavra and emptied
     * after an accepted send or by Limpar.
     */
    private Palavra palavraAtual = new Palavra();
    /**
     * Local copy of the connection state, set from AtorJogador's return values. It alone decides
     * which connection menu items are enabled and which title is shown.
     */
    private boolean conectado = false;
    private String nome;
    private String nomeAdversario;
    private String servidor;

    private JFrame frame;

    private JButton enviarButton;
    private JButton limparButton;
    /**
     * Indexed [row][column] to match Tabuleiro.getLetra(i, j). Each entry is a BotaoLetra that
     * remembers its own position.
     */
    private JButton[][] letrasButton = new JButton[4][4];

    private JMenuBar barraMenu;
    private JMenu menu;

    private JMenuItem verRegrasMenuItem;
    private JMenuItem verPalavrasJaJogadasMenuItem;
    private JMenuItem conectarMenuItem;
    private JMenuItem desconectarMenuItem;
    private JMenuItem iniciarMenuItem;
    private JMenuItem passarVezMenuItem;
    private JMenuItem desistirMenuItem;

    private JTextField palavraAtualTextField;
    private JPanel painelPrincipal;

    private Font palavraAtualFont = new Font("Arial", Font.BOLD, 32);
    private Font letraButtonFont = new Font("Arial", Font.BOLD, 20);

    public InterfaceJogo(AtorJogador atorJogador) {
        this.atorJogador = atorJogador;
        constroiInterfaceGrafica();
        this.atualizaInterfaceGrafica();
    }

    /**
     * Rebuilds the whole window from state instead of patching it, so it can be called after any
     * change. A null Partida means no match, either not started yet or already ended. In that case
     * the board panel is hidden and only the connection and start actions stay enabled.
     */
    void atualizaInterfaceGrafica() {
        palavraAtualTextField.setText(palavraAtual.toString());

        Partida partida = atorJogador.getPartida();

        conectarMenuItem.setEnabled(!conectado);
        desconectarMenuItem.setEnabled(conectado);
        // Starting is offered only while connected and with no match running, so a second match
        // cannot be requested in the middle of one.
        iniciarMenuItem.setEnabled(conectado && partida == null);
        verPalavrasJaJogadasMenuItem.setEnabled(partida != null);
        passarVezMenuItem.setEnabled(partida != null);
        desistirMenuItem.setEnabled(partida != null && partida.getAcabou() == null);
        painelPrincipal.setVisible(partida != null);

        // The title shows, in order of checks: a connect hint, a thank-you for an ended match,
        // both scores during play, or a start hint.
        if (!conectado)
            frame.setTitle("Olá " + nome + "! Para se conectar clique em \"Opções > Conectar\"");
        else if (partida != null) {
            if (partida.getAcabou() != null) {
                frame.setTitle("Obrigado por jogar " + nome + "!");
            } else {
                frame.setTitle(nome + "(" + partida.getJogadorLocal().score() + ") x " + nomeAdversario + "(" +
                        partida.getJogadorRemoto().score() + ")");
            }
        } else {
            frame.setTitle("Para iniciar uma partida clique em \"Opções > Iniciar\"");
        }

        // Letter buttons are refreshed only for a running match. A letter already clicked is
        // hidden, so it cannot be picked twice in the same word.
        if (partida != null && partida.getAcabou() == null) {

            Tabuleiro tabuleiro = partida.getTabuleiro();
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    JButton button = letrasButton[i][j];
                    if (partida != null) {
                        Letra letra = tabuleiro.getLetra(i, j);
                        button.setText("" + letra.toChar());
                        button.setForeground(Color.white);
                        button.setBackground(new Color(0, 128, 32));
                        button.setVisible(!letra.isSelecionada());

                    } else
                        button.setText("*");
                }
            }
        }
    }

    public void constroiInterfaceGrafica() {
        frame = new JFrame("Misturadinhos");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The name is asked for before the rest of the window is built and passed to AtorJogador
        // at once, because the title and the connect call both use it.
        nome = JOptionPane.showInputDialog(frame, "Escolha um nome:");
        atorJogador.setNome(nome);

        barraMenu = new JMenuBar();
        menu = new JMenu("Opcoes");

        conectarMenuItem = new JMenuItem("Conectar");
        desconectarMenuItem = new JMenuItem("Desconectar");
        iniciarMenuItem = new JMenuItem("Iniciar");
        passarVezMenuItem = new JMenuItem("Passar a vez");
        desistirMenuItem = new JMenuItem("Desistir");
        verRegrasMenuItem = new JMenuItem("Ver regras");
        verPalavrasJaJogadasMenuItem = new JMenuItem("Palavras já jogadas");

        barraMenu.add(menu);
        menu.add(conectarMenuItem);
        menu.add(desconectarMenuItem);
        menu.addSeparator();
        menu.add(iniciarMenuItem);
        menu.add(passarVezMenuItem);
        menu.add(desistirMenuItem);
        menu.addSeparator();
        menu.add(verRegrasMenuItem);
        menu.add(verPalavrasJaJogadasMenuItem);

        frame.setJMenuBar(barraMenu);

        painelPrincipal = new JPanel();
        painelPrincipal.setLayout(new BorderLayout());

        palavraAtualTextField = new JTextField("");
        palavraAtualTextField.setEnabled(false);
        palavraAtualTextField.setHorizontalAlignment(JTextField.CENTER);
        palavraAtualTextField.setFont(palavraAtualFont);
        palavraAtualTextField.setDisabledTextColor(Color.white);
        palavraAtualTextField.setBackground(new Color(0, 128, 32));
        painelPrincipal.add(palavraAtualTextField, BorderLayout.NORTH);
        painelPrincipal.setBackground(new Color(0, 128, 32));
        painelPrincipal.setForeground(Color.black);

        JPanel painelMatriz = new JPanel();
        painelMatriz.setLayout(new GridLayout(4, 4));

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                // Each button carries its own row and column, so the listener can read the
                // position back from the event source.
                letrasButton[i][j] = new BotaoLetra(i, j);
                letrasButton[i][j].setBackground(new Color(0, 128, 32));
                letrasButton[i][j].setFont(letraButtonFont);
                painelMatriz.add(letrasButton[i][j]);
                letrasButton[i][j].addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        BotaoLetra b = (BotaoLetra) e.getSource();
                        clicouLetra(b.getI(), b.getJ());
                    }
                });
            }
        }

        painelPrincipal.add(painelMatriz, BorderLayout.CENTER);

        JPanel painelAcoes = new JPanel();
        limparButton = new JButton("Limpar");
        enviarButton = new JButton("Enviar");
        painelAcoes.setLayout(new FlowLayout());
        painelAcoes.add(limparButton);
        painelAcoes.add(enviarButton);

        painelPrincipal.add(painelAcoes, BorderLayout.SOUTH);

        frame.setContentPane(painelPrincipal);

        conectarMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                conectar();
            }
        });

        desconectarMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                desconectar();
            }
        });

        iniciarMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                iniciarPartida();
            }
        });

        passarVezMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                passarVez();
            }
        });

        desistirMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                desistir();
            }
        });

        verRegrasMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(getFrame(), atorJogador.verRegras());
            }
        });

        verPalavrasJaJogadasMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                verPalavrasJaJogadas();
            }
        });

        enviarButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                enviarPalavra();
            }
        });

        limparButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                limparPalavra();
            }
        });

        // The preferred size is set on the content pane, and pack then sizes the frame to fit it
        // plus the menu bar.
        frame.getContentPane().setPreferredSize(new Dimension(600, 600));
        frame.setVisible(true);
        frame.setResizable(false);
        frame.pack();
    }

    /**
     * Marks the clicked letter as selected on the board, appends it to the current word and
     * redraws, which hides that button. It assumes a running match, which holds because the grid
     * is shown only then.
     */
    public void clicouLetra(int i, int j) {
        Letra letra = atorJogador.getPartida().getTabuleiro().getLetra(i, j);
        letra.setSelecionada(true);
        palavraAtual.concatenarLetra(letra);
        atualizaInterfaceGrafica();
    }

    /**
     * Shows every word already played in the match in one dialog, one per line.
     */
    protected void verPalavrasJaJogadas() {
        List<String> palavrasJaJogadas = atorJogador.getPartida().getPalavrasJaJogadas();
        StringBuilder palavrasJaJogadasString = new StringBuilder();
        for (String palavraJaJogada : palavrasJaJogadas) {
            palavrasJaJogadasString.append(palavraJaJogada).append("\n");
        }
        notificar(palavrasJaJogadasString.toString());
    }

    public JFrame getFrame() {
        return frame;
    }

    /**
     * Asks for the server, with localhost as the default. On any failure the flag is forced to
     * false and the error is shown, so the menus stay in the disconnected state.
     */
    protected void conectar() {
        servidor = JOptionPane.showInputDialog(frame, "Digite o servidor:", "localhost");
        try {
            conectado = atorJogador.conectar(nome, servidor);
        } catch (Exception e) {
            conectado = false;
            notificar(e.getMessage());
        }
        atualizaInterfaceGrafica();
    }

    /**
     * Acts only when the user answers Yes. The new flag comes back from AtorJogador, which reports
     * false after a successful disconnect.
     */
    protected void desconectar() {
        if (JOptionPane.showConfirmDialog(this.getFrame(), "Tem certeza que quer desconectar(Essa operação não tem volta).", null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            try {
                conectado = atorJogador.desconectar();
            } catch (Exception e) {
                conectado = false;
                notificar(e.getMessage());
            }
            atualizaInterfaceGrafica();
        }
    }

    /**
     * After the user confirms, gives up the match and shows the ending reported by AtorJogador,
     * which has already cleared the match.
     */
    protected void desistir() {
        if (JOptionPane.showConfirmDialog(this.getFrame(), "Tem certeza que quer desistir(Essa operação não tem volta).", null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            try {
                trataFimDeJogo(atorJogador.desistir());
            } catch (Exception e) {
                notificar(e.getMessage());
            }
            atualizaInterfaceGrafica();
        }
    }

    /**
     * The turn is checked here first to give its own message. AtorJogador.enviarPalavra checks the
     * turn again along with the word's validity, and false from it means the word was rejected.
     * Only an accepted word clears the current word and triggers the end-of-match check.
     */
    protected void enviarPalavra() {
        if (atorJogador.ehMinhaVez()) {
            try {
                if (atorJogador.enviarPalavra(palavraAtual)) {
                    palavraAtual.limparPalavra();
                    trataFimDeJogo(atorJogador.verificaFimDeJogo());
                } else
                    notificar("palavra inválida ou já jogada");
            } catch (Exception e) {
                notificar(e.getMessage());
            }
        } else
            notificar("Não é sua vez.");
        atualizaInterfaceGrafica();
    }

    public String getNome() {
        return nome;
    }

    /**
     * Menu action that only asks the server for a match. The board appears later, when the
     * server's answer reaches iniciarPartida(String) through AtorJogador.
     */
    public void iniciarPartida() {
        try {
            atorJogador.iniciarPartida();
        } catch (Exception e) {
            notificar(e.getMessage());
        }

        atualizaInterfaceGrafica();
    }

    /**
     * Called by AtorJogador once the match exists. It keeps the opponent name for the score title.
     */
    public void iniciarPartida(String nomeAdversario) {
        this.nomeAdversario = nomeAdversario;
        atualizaInterfaceGrafica();
    }

    /**
     * Empties the current word and redraws the window.
     */
    protected void limparPalavra() {
        palavraAtual.limparPalavra();
        atualizaInterfaceGrafica();
    }

    /**
     * Also called by AtorJogador's turn timer when our time runs out. Our own pass may end the
     * match, so the end is checked right away, before the other side can answer.
     */
    protected void passarVez() {
        try {
            // False means it was not our turn, so nothing was sent and no end check is needed.
            if (atorJogador.passarVez()) {
                Partida.AcabouPorque acabou = atorJogador.verificaFimDeJogo();
                notificar("Passou a vez!");
                trataFimDeJogo(acabou);
            } else
                notificar("Não é sua vez!");
        } catch (Exception e) {
            notificar(e.getMessage());
        }
        atualizaInterfaceGrafica();
    }

    /**
     * Handles an opponent's give-up arriving from the network. AtorJogador records it and ends the
     * match, then the reason is shown and the window redrawn.
     */
    public void receberDesistencia(Desistencia desistencia) {
        try {
            trataFimDeJogo(atorJogador.receberDesistencia(desistencia));
        } catch (Exception e) {
            notificar(e.getMessage());
        }
        atualizaInterfaceGrafica();
    }

    /**
     * A null reason means the match goes on and nothing is shown. Each known reason gets its own
     * dialog.
     */
    public void trataFimDeJogo(Partida.AcabouPorque acabou) {
        if (acabou != null)
            switch (acabou) {
                case OS_DOIS_PASSARAM:
                    JOptionPane.showMessageDialog(this.frame, "O jogo acabou porque os dois passaram.");
                    break;
                case EU_GANHEI:
                    JOptionPane.showMessageDialog(this.frame, "O jogo acabou porque você venceu. Parabéns!");
                    break;
                case DEU_EMPATE:
                    JOptionPane.showMessageDialog(this.frame, "O jogo acabou porque deu empate.");
                    break;
                case EU_PERDI:
                    JOptionPane.showMessageDialog(this.frame, "O jogo acabou porque seu oponente venceu.");
                    break;
                case EU_DESISTI:
                    JOptionPane.showMessageDialog(this.frame, "O jogo acabou porque você desistiu.");
                    break;
                case ELE_DESISTIU:
                    JOptionPane.showMessageDialog(this.frame, "O jogo acabou porque seu oponente desistiu.");
                    break;
                default:
                    break;
            }
    }

    /**
     * Shows a modal dialog over the game window, used for errors, status messages and the word
     * list.
     */
    public void notificar(String mensagem) {
        JOptionPane.showMessageDialog(frame, mensagem);
    }

}
